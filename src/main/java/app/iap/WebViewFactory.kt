/*
 * Creates the content for a fragment's Compose screen. For every kind but 2, it builds a WebView
 * from a Context, publishes it to a state holder, enables JavaScript, storage, file access and
 * zoom, applies the starting theme, attaches a ThemedWebPageClient and loads the fragment's page
 * path. Kind 2 instead emits one lazy-grid item per list element. The invoke argument must match:
 * a Context for the WebView kinds, a LazyGridScope for kind 2.
 */
package app.iap

import android.webkit.WebView
import androidx.compose.runtime.MutableState
import androidx.fragment.app.Fragment
import app.calvera.theme.ThemeMode
import app.calvera.ui.CalveraFragment2
import app.calvera.ui.ListItemContent
import app.calvera.ui.ListSection
import app.darkening.WebDarkening
import app.forcedark.WebForceDark
import app.lansano.ui.IndexFragment

/**
 * Kind 2 fills a lazy grid with list items; every other kind builds a themed
 * WebView for the fragment it was created with.
 */
class WebViewFactory private constructor(
    private val kind: Int,
    private val owner: Any?,
    private val view: Any?,
    private val theme: Any?,
    private val enabled: Boolean,
    private val dark: Any?,
    private val url: Any?
) : (Any?) -> Any? {

    /**
     * Builds a WebView. kind picks the cast of owner: 0 needs an IapPurchaseFragment, 1 a
     * CalveraFragment2, and any value but 2 an IndexFragment. Passing 2 here sends the call to the
     * grid branch, whose casts then throw.
     */
    constructor(
        owner: Fragment,
        view: MutableState<WebView?>,
        theme: MutableState<ThemeMode>,
        enabled: Boolean,
        dark: MutableState<Boolean>,
        url: MutableState<String>,
        kind: Int
    ) : this(kind, owner, view, theme, enabled, dark, url)

    /**
     * Arguments land in fields by position: items in owner, blocks in view, onItemClick in theme,
     * scrollTrigger in dark, and onKeyUp in url, with kind fixed at 2.
     */
    constructor(
        items: List<*>,
        blocks: ListSection,
        enabled: Boolean,
        onItemClick: (Any?) -> Any?,
        scrollTrigger: List<*>,
        onKeyUp: (Any?) -> Any?
    ) : this(2, items, blocks, onItemClick, enabled, scrollTrigger, onKeyUp)

    /**
     * A mismatch between kind and the argument's type throws ClassCastException at the first cast.
     */
    override fun invoke(o: Any?): Any? {
        when (kind) {
            0 -> {
                val fragment = owner as IapPurchaseFragment
                // In the WebView kinds, the field dark carries a MutableState<Boolean> and url
                // carries a MutableState<String>.
                val webViewRef = view as MutableState<WebView?>
                val themeState = theme as MutableState<ThemeMode>
                val pageLoadedState = dark as MutableState<Boolean>
                val assetUrlState = url as MutableState<String>
                val ctx = o as android.content.Context
                val wv = android.webkit.WebView(ctx).also { v ->
                    webViewRef.value = v
                    val settings = v.settings
                    settings.javaScriptEnabled = true
                    settings.domStorageEnabled = true
                    settings.allowFileAccess = true
                    settings.allowContentAccess = true
                    settings.setSupportZoom(true)
                    settings.builtInZoomControls = false
                    settings.displayZoomControls = false
                    // The theme is read once at creation, so this call alone does not follow later
                    // changes to themeState.
                    applyTheme(settings, themeState.value)
                    // A transparent background lets whatever lies behind the view show through
                    // areas the page leaves unpainted.
                    v.setBackgroundColor(android.graphics.Color.TRANSPARENT)
                    // The client receives the same states plus its own kind: 0 here, 1 in the next
                    // branch and 2 in the fallback branch.
                    v.webViewClient = ThemedWebPageClient(
                        fragment,
                        enabled,
                        themeState,
                        pageLoadedState,
                        assetUrlState,
                        0
                    )
                    // A null or non-String path makes the cast throw before anything loads.
                    val target = fragment.viewModel.value as String
                    if (target.startsWith("file://", false)) v.loadUrl(target)
                    else v.loadUrl("file:///android_asset/web/" + target)
                }
                return wv
            }

            1 -> {
                val fragment = owner as CalveraFragment2
                val webViewRef = view as MutableState<WebView?>
                val themeState = theme as MutableState<ThemeMode>
                val pageLoadedState = dark as MutableState<Boolean>
                val assetUrlState = url as MutableState<String>
                val ctx = o as android.content.Context
                val wv = android.webkit.WebView(ctx).also { v ->
                    webViewRef.value = v
                    val settings = v.settings
                    settings.javaScriptEnabled = true
                    settings.domStorageEnabled = true
                    settings.allowFileAccess = true
                    settings.allowContentAccess = true
                    settings.setSupportZoom(true)
                    settings.builtInZoomControls = false
                    settings.displayZoomControls = false
                    applyTheme(settings, themeState.value)
                    v.setBackgroundColor(android.graphics.Color.TRANSPARENT)
                    v.webViewClient = ThemedWebPageClient(
                        fragment,
                        enabled,
                        themeState,
                        pageLoadedState,
                        assetUrlState,
                        1
                    )
                    // Same flow as kind 0, but the path comes from pagePath.
                    val target = fragment.pagePath.value as String
                    if (target.startsWith("file://", false)) v.loadUrl(target)
                    else v.loadUrl("file:///android_asset/web/" + target)
                }
                return wv
            }

            2 -> {
                val items = owner as List<*>
                val blocks = view as ListSection
                val onItemClick = theme as (Any?) -> Any?
                val scrollTrigger = dark as List<*>
                val onKeyUp = url as (Any?) -> Any?
                val lazyGrid = o as androidx.compose.foundation.lazy.grid.LazyGridScope
                // One item per element, each keyed by the element itself: a null element throws,
                // and duplicates must not appear because lazy-grid keys must be unique. Each item
                // gets its index plus every captured value, and enabled passes through unchanged.
                lazyGrid.items(
                    count = items.size,
                    key = { index: Int -> items[index]!! }
                ) { itemIndex ->
                    ListItemContent(itemIndex, items, blocks, enabled, onItemClick, scrollTrigger, onKeyUp)
                }
                return Unit
            }

            else -> {
                val fragment = owner as IndexFragment
                val webViewRef = view as MutableState<WebView?>
                val themeState = theme as MutableState<ThemeMode>
                val pageLoadedState = dark as MutableState<Boolean>
                val assetUrlState = url as MutableState<String>
                val ctx = o as android.content.Context
                val wv = android.webkit.WebView(ctx).also { v ->
                    webViewRef.value = v
                    val settings = v.settings
                    settings.javaScriptEnabled = true
                    settings.domStorageEnabled = true
                    settings.allowFileAccess = true
                    settings.allowContentAccess = true
                    settings.setSupportZoom(true)
                    settings.builtInZoomControls = false
                    settings.displayZoomControls = false
                    applyTheme(settings, themeState.value)
                    v.setBackgroundColor(android.graphics.Color.TRANSPARENT)
                    // Passes 2 to the client, so a factory kind of 3 or -1 still builds a client
                    // of kind 2.
                    v.webViewClient = ThemedWebPageClient(
                        fragment,
                        enabled,
                        themeState,
                        pageLoadedState,
                        assetUrlState,
                        2
                    )
                    val target = fragment.pagePath.value as String
                    if (target.startsWith("file://", false)) v.loadUrl(target)
                    else v.loadUrl("file:///android_asset/web/" + target)
                }
                return wv
            }
        }
    }

    /**
     * SYSTEM always darkens here, since no dark flag is consulted and no script runs. Example:
     * SYSTEM on API 31 calls WebForceDark.on, while on API 28 nothing changes.
     */
    private fun applyTheme(
        settings: android.webkit.WebSettings,
        currentTheme: ThemeMode,
    ) {
        val sdk = android.os.Build.VERSION.SDK_INT
        when (currentTheme) {
            ThemeMode.DARK,
            ThemeMode.SYSTEM,                 -> {
                if (sdk >= android.os.Build.VERSION_CODES.TIRAMISU) {
                    WebDarkening.enable(settings)
                } else if (sdk >= android.os.Build.VERSION_CODES.Q) {
                    WebForceDark.on(settings)
                }
            }

            ThemeMode.LIGHT -> {
                if (sdk >= android.os.Build.VERSION_CODES.TIRAMISU) {
                    WebDarkening.disable(settings)
                } else if (sdk >= android.os.Build.VERSION_CODES.Q) {
                    WebForceDark.off(settings)
                }
            }

        }
    }
}
