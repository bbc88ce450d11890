package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.calvera.AppContainer
import app.calvera.state.LoadState
import app.calvera.theme.ThemeProvider

/**
 * Start-up progress: shown while the container's data is loading; once it is READY the panel is
 * done and calls onCancel. While the start waits on the user instead (busy false), the spinner
 * is left out.
 */
@Composable
fun ProgressPanel(onCancel: () -> Unit, busy: Boolean = true) {
    val colors = ThemeProvider.LocalThemeColors.current
    val state = AppContainer.containerState.collectAsState()
    Box(modifier = Modifier.fillMaxSize().background(colors.background), contentAlignment = Alignment.Center) {
        if (busy) CircularProgressIndicator(color = colors.primary)
    }
    if (state.value == LoadState.READY) {
        LaunchedEffect(Unit) { onCancel() }
    }
}
