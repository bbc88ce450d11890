package app.lansano.ui

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.calvera.home.PermissionEventCollector
import app.calvera.home.SwitchChangeListener
import app.calvera.theme.ThemeProvider
import app.speech.ui.SpeechSheet
import app.voice.VoiceSessionController
import com.zalleren.android.R

/**
 * The voice control of the home search box: a tap opens the voice sheet and starts a session; the
 * controller's events ask for the microphone, open the app's settings or open the search page.
 */
@Composable
fun HomeVoiceButton(controller: VoiceSessionController, enabled: Boolean) {
    val context = LocalContext.current
    val navigator = CompositionLocals.defaultProvider.current
    val state = controller.stateFlow.collectAsState().value
    // -1 means no permission request is pending.
    val requestId = remember { mutableLongStateOf(-1L) }
    val dialogVisible = remember { mutableStateOf(false) }
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(),
        SwitchChangeListener(controller, context, requestId, dialogVisible, 1),
    )
    val settingsLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        controller.onSettingsReturned()
    }
    PermissionEventCollector(controller.eventFlow, permissionLauncher, settingsLauncher, context, navigator, requestId, dialogVisible, 1)
    Text(
        stringResource(R.string.voice_search_button),
        modifier = Modifier.clickable(enabled = enabled) {
            dialogVisible.value = true
            controller.startSession()
        }.testTag("home_voice").padding(horizontal = 8.dp, vertical = 4.dp),
        color = ThemeProvider.LocalThemeColors.current.textPrimary,
        fontSize = 15.sp,
    )
    SpeechSheet(controller, state, dialogVisible)
}
