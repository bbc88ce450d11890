/*
 * Renders the consent UI for a ComposeFragment, choosing its content by an index. Index 0 shows a
 * full-size box with a back handler and, while showNow is true, a ConsentScreen wired to
 * MainActivityAction 1 and 2 and to a PrivacyDocAction. Any other index wraps the index-0 content
 * in AppTheme.
 */
package app.lansano.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.ui.AppUi.Companion.AppTheme
import app.consent.ui.ConsentScreen

class ContentLambda(private val accIdx: Int, private val f: ComposeFragment) {
    @Composable
    fun Content() {
        when (accIdx) {
            0 -> Box(modifier = Modifier.fillMaxSize()) {
                // remember keyed on f keeps the same action instance across recompositions for the
                // same fragment, so the back handler and screen are not given a new callback each
                // time.
                BackHandler(onBack = remember(f) { MainActivityAction(0, f) })
                if (f.showNow.value) {
                    ConsentScreen(
                        remember(f) { MainActivityAction(1, f) },
                        remember(f) { MainActivityAction(2, f) },
                        remember(f) { PrivacyDocAction(f) },
                    )
                }
            }
            else -> AppTheme { ContentLambda(0, f).Content() }
        }
    }
}
