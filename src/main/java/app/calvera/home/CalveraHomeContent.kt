/*
 * Provides two Compose pieces: a trailing button for a home section header row, and a centered,
 * scrollable consent dialog card. The section button draws nothing unless the item list is
 * non-empty and the load state is READY, and calls back with the navigation listener it was given.
 * The dialog body has two clickable spans that hand clicks to HtmlLinkClickHandler with indexes 0
 * and 1 and the onOpenExternal callback. Agree calls onAgree directly, while decline only sets the
 * caller's declineState to true, leaving the reaction to whoever observes that state.
 */
package app.calvera.home

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withLink
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.calvera.state.LoadState
import app.calvera.theme.ThemeColors
import app.consent.ui.AccentColor
import app.consent.ui.HtmlLinkClickHandler
import app.calvera.ui.NavigationListener
import com.zalleren.android.R

/**
 * Trailing action of a home section header; shown only when the section has items
 * and the data is READY.
 */
@Composable
fun RowScope.CalveraHomeContent(
    filterState: LoadState,
    viewModel: NavigationListener,
    itemsState: State<List<*>>,
    theme: ThemeColors,
    onClick: (NavigationListener) -> Unit,
    label: @Composable RowScope.(ThemeColors) -> Unit
) {
    // The button appears only when there are items and the data is READY. Otherwise nothing is
    // added to the row.
    if (itemsState.value.isNotEmpty() && filterState == LoadState.READY) {
        // A weight of 1f takes all leftover row width, pushing the button to the row's end; this
        // needs the RowScope receiver.
        Spacer(Modifier.weight(1f))
        // Keyed only on viewModel, so a new lambda is created only when the listener instance
        // changes.
        val onButtonClick = remember(viewModel) { { onClick(viewModel) } }
        // A filled Button styled with text-button colours and compact 8 dp by 4 dp padding.
        Button(
            onClick = onButtonClick,
            colors = ButtonDefaults.textButtonColors(),
            contentPadding = PaddingValues(horizontal = 8.dp, vertical = 4.dp),
        ) {
            // The label receives the theme so the caller can colour its own content.
            label(theme)
        }
    }
}

/** Content of the consent dialog, laid out inside a BoxWithConstraints. */
@Composable
internal fun BoxWithConstraintsScope.ConsentDialogHost(
    theme: ThemeColors,
    onAgree: () -> Unit,
    onOpenExternal: (String) -> Unit,
    declineState: MutableState<Boolean>,
    agreeLabel: @Composable RowScope.() -> Unit,
    declineLabel: @Composable RowScope.(ThemeColors) -> Unit
) {
    // The card is 85% of the box width and centered through BoxWithConstraintsScope.align. Scroll
    // comes after shadow, background and border, so the decoration stays fixed while only the
    // content scrolls within the height cap.
    Column(
        modifier = Modifier
            .align(Alignment.Center)
            .fillMaxWidth(0.85f)
            // at most 80% of the available height; scrolls when the text is longer
            .heightIn(max = maxHeight * 0.8f)
            .shadow(6.dp, RoundedCornerShape(16.dp))
            .background(theme.surface, RoundedCornerShape(16.dp))
            .border(0.5.dp, theme.outline, RoundedCornerShape(16.dp))
            .verticalScroll(rememberScrollState())
    ) {
        Text(
            text = stringResource(R.string.consent_title),
            modifier = Modifier.fillMaxWidth().padding(top = 24.dp, bottom = 16.dp),
            color = theme.textPrimary,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )

        // The same accent colour is used for the link text and the agree button container.
        val linkColor = AccentColor
        val linkStyles = TextLinkStyles(
            style = SpanStyle(color = linkColor, textDecoration = TextDecoration.Underline)
        )
        // The body is assembled in order: start text, privacy link, connector, agreement link, end
        // text.
        val body = buildAnnotatedString {
            append(stringResource(R.string.consent_body_start))
            // Index 0 identifies the privacy link. The handler is remembered per onOpenExternal,
            // so it survives recompositions with the same callback.
            val privacyListener = remember(onOpenExternal) { HtmlLinkClickHandler(0, onOpenExternal) }
            // The tag string travels with the Clickable annotation; a tap goes to the listener
            // rather than opening anything directly.
            withLink(LinkAnnotation.Clickable("publish/privacy.html", linkStyles, privacyListener)) {
                append(stringResource(R.string.consent_privacy_link))
            }
            append(stringResource(R.string.consent_and))
            // Index 1 identifies the agreement link; otherwise it is set up the same way as the
            // privacy link.
            val agreementListener = remember(onOpenExternal) { HtmlLinkClickHandler(1, onOpenExternal) }
            withLink(LinkAnnotation.Clickable("publish/user-agreement.html", linkStyles, agreementListener)) {
                append(stringResource(R.string.consent_agreement_link))
            }
            append(stringResource(R.string.consent_body_end))
        }
        Text(
            text = body,
            modifier = Modifier.padding(horizontal = 24.dp),
            color = theme.textSecondary,
            fontSize = 13.sp,
            lineHeight = 21.sp
        )

        Text(
            stringResource(R.string.consent_note),
            modifier = Modifier.padding(start = 24.dp, end = 24.dp, top = 12.dp),
            color = theme.textSecondary,
            fontSize = 13.sp,
            lineHeight = 21.sp
        )

        // Width minus 32 dp per side at 44 dp high; a 22 dp corner is half the height, giving
        // fully rounded ends. Zero content padding leaves the whole pill to agreeLabel.
        Button(
            onClick = onAgree,
            modifier = Modifier.fillMaxWidth().padding(start = 32.dp, top = 20.dp, end = 32.dp).height(44.dp),
            shape = RoundedCornerShape(22.dp),
            colors = ButtonDefaults.buttonColors(containerColor = linkColor),
            contentPadding = PaddingValues(0.dp),
            content = agreeLabel
        )

        // Decline closes nothing itself; it only sets the shared flag to true, and repeated taps
        // leave it true.
        val onDecline = remember { { declineState.value = true } }
        TextButton(
            onClick = onDecline,
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(top = 12.dp, bottom = 24.dp)
                .height(44.dp)
        ) {
            // Like the section button, the decline label receives the theme for its own colours.
            declineLabel(theme)
        }
    }
}
