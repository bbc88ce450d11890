package app.consent.ui

import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.LinkInteractionListener

// Opens the bundled privacy page (kind 0) or the user agreement page.
class HtmlLinkClickHandler(
    private val kind: Int,
    private val onOpenHtml: (String) -> Unit,
) : LinkInteractionListener {

    /**
     * The clicked annotation is ignored, so kind alone picks the page.
     */
    override fun onClick(it: LinkAnnotation) = when (kind) {
        // Every kind except 0, including negatives, opens the user agreement.
        0 -> onOpenHtml("publish/privacy.html")
        else -> onOpenHtml("publish/user-agreement.html")
    }
}
