package app.calvera.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.consent.ui.ConsentScreen
import app.ui.AppUi
import app.ui.ProgressPanel

/* Wraps the host content in the app theme */
@Composable
fun ComposeContent(owner: CalveraHostFragment) {
    AppUi.AppTheme { HostContent(owner) }
}

/* Progress panel, with the consent screen on top while showDialog is set */
@Composable
fun HostContent(owner: CalveraHostFragment) {
    Box(modifier = Modifier.fillMaxSize()) {
        // Keyed on owner, the same callback instances survive recomposition, so children don't see
        // new lambdas.
        ProgressPanel(onCancel = remember(owner) { MainActivityCallback(0, owner) }, busy = !owner.showDialog.value)
        // Reading the state here recomposes the Box when the flag flips.
        if (owner.showDialog.value) {
            // Accept maps to variant 1, decline to 2.
            ConsentScreen(
                remember(owner) { MainActivityCallback(1, owner) },
                remember(owner) { MainActivityCallback(2, owner) },
                remember(owner) { PrivacyDocAction(owner) },
            )
        }
    }
}
