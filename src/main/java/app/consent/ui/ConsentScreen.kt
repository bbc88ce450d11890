/*
 * Shows the consent card over a dimmed full-screen backdrop, plus an exit confirmation dialog
 * while a shared Boolean state is true. ConsentDialogHost gets that state as declineState and sets
 * it to open the dialog. This screen only reads the state and clears it. Back presses run an empty
 * handler, so they do nothing here. Confirming the dialog calls onDisagreeExit, while agreeing is
 * passed straight to the host as onAgree.
 */
package app.consent.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import app.calvera.theme.ThemeColors
import com.zalleren.android.R
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import app.calvera.home.ConsentDialogHost
import app.calvera.theme.ThemeProvider.LocalThemeColors

val DefaultMode: Int = 0

val AccentColor: Color = Color(0xFF007AFF)

@Composable
fun ConsentScreen(
    onAgree: () -> Unit,
    onDisagreeExit: () -> Unit,
    onOpenHtml: (String) -> Unit,
) {
    // Read once per composition and passed to the host and every dialog part, so they all take the
    // current theme's colors.
    val colors = LocalThemeColors.current
    // Passed to ConsentDialogHost so it can open the exit dialog; this screen only clears it.
    val showDialog = remember { mutableStateOf(false) }
    // Remembered so the same empty lambda is kept across recompositions; it has no body, so a back
    // press does nothing.
    val onCancel = remember { { } }
    // Intercepts system back while this screen is composed and runs the empty onCancel.
    BackHandler(onBack = onCancel)
    // Dimmed full-screen backdrop behind the consent content.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0x80000000))
            .pointerInput(Unit) { detectTapGestures { } },
        contentAlignment = Alignment.Center,
    ) {
        BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
            // Both label slots come from ButtonSlotRenderer; declineLabel also takes the theme
            // colors as its argument.
            ConsentDialogHost(
                theme = colors,
                onAgree = onAgree,
                onOpenExternal = onOpenHtml,
                declineState = showDialog,
                agreeLabel = ButtonSlotRenderer.agreeLabel,
                declineLabel = ButtonSlotRenderer.declineLabel,
            )
        }
    }
    // Reading .value here makes this part recompose when the host sets the flag, so the dialog
    // appears without any other signal.
    if (showDialog.value) {
        // Dismissing the dialog clears the flag just as cancel does, which returns to the consent
        // card. Only the confirm button leaves through onDisagreeExit.
        AlertDialog(
            onDismissRequest = { showDialog.value = false },
            confirmButton = { ConfirmExitButton(onDisagreeExit, colors) },
            dismissButton = { CancelExitButton(showDialog, colors) },
            title = { ExitDialogTitle(colors) },
            text = { ExitDialogText(colors) },
            containerColor = colors.dialogBackground,
        )
    }
}

/** Confirms leaving: the app cannot be used without the consent. */
@Composable
fun ConfirmExitButton(onDisagreeExit: () -> Unit, colors: ThemeColors) {
    // Calls onDisagreeExit directly without clearing the flag, and shows the confirm string from
    // textButtonRenderer.
    TextButton(onClick = onDisagreeExit, content = ButtonSlotRenderer.textButtonRenderer)
}

/** Closes the exit dialog and goes back to the consent screen. */
@Composable
fun CancelExitButton(showDialog: MutableState<Boolean>, colors: ThemeColors) {
    // Setting the flag to false removes the dialog on the next recomposition; the label is the
    // gray cancel text.
    TextButton(onClick = { showDialog.value = false }, content = ButtonSlotRenderer.buttonRenderer)
}

@Composable
fun ExitDialogTitle(colors: ThemeColors) {
    // Title in the theme's primary text color.
    Text(stringResource(R.string.consent_exit_title), color = colors.textPrimary)
}

@Composable
fun ExitDialogText(colors: ThemeColors) {
    // Message in the theme's secondary text color.
    Text(stringResource(R.string.consent_exit_message), color = colors.textSecondary)
}
