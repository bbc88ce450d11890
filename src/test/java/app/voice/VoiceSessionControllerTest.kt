/*
 * Runs VoiceSessionController against the stores AppContainer builds, under Robolectric, and
 * checks both the states it publishes and the one-shot events it emits. controller() rebuilds the
 * base container, creates the controller in a live activity's lifecycleScope and starts collecting
 * eventFlow into events. The analytics callback appends each reported name to analytics. Because
 * recognition finishes off the main thread, runUntil keeps advancing the main looper until a
 * condition holds or 10 s pass. OnlineRecognizer.hear sets the text that is heard and is reset
 * after every test. layOutVoiceModel and granting RECORD_AUDIO decide whether preparation and the
 * permission step pass.
 */
package app.voice

import android.Manifest
import android.app.Application
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import androidx.test.core.app.ApplicationProvider
import app.calvera.AppContainer
import com.k2fsa.sherpa.onnx.OnlineRecognizer
import java.time.Duration
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VoiceSessionControllerTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Every event emitted, in order. The permission test relies on these positions.
     */
    private val events = mutableListOf<VoiceAction>()
    /**
     * Names of the analytics events, in the order they were reported.
     */
    private val analytics = mutableListOf<String>()

    /** The controller over the services AppContainer builds, as a home screen would make it. */
    private fun controller(): VoiceSessionController {
        // Reset before initializeBase, as a new process would start.
        AppContainer.initialized = false
        AppContainer.initializeBase(app)
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // Each store must already exist, since any one left null by initializeBase throws here.
        val controller = VoiceSessionController(
            activity.lifecycleScope,
            AppContainer.cacheStore!!,
            AppContainer.preferenceStore!!,
            AppContainer.networkStore!!,
            AppContainer.dataStore!!,
            AppContainer.updateStore!!::convert,
            false,
            { analytics += it.name },
        )
        // Collection begins before startSession, so the list gets every event the test triggers.
        activity.lifecycleScope.launch { controller.eventFlow.collect { events += it } }
        return controller
    }

    private fun runUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            // Each pass advances the main looper 50 ms and runs what is due. The 5 ms sleep gives
            // background threads time to post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(5)
        }
        // Fails if the deadline passed before the condition held.
        assertTrue(condition())
    }

    @After
    fun forget() = OnlineRecognizer.hear("")

    @Test
    fun heardTextEndsInNavigateToSearch() {
        layOutVoiceModel(app)
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        OnlineRecognizer.hear("画蛇添足")
        val controller = controller()
        controller.startSession()
        runUntil { events.isNotEmpty() }
        // single() also asserts that exactly one event was emitted.
        val navigate = events.single() as NavigateToSearch
        assertEquals("画蛇添足", navigate.resolution.searchText)
        assertEquals(CompletedResult("画蛇添足", false, false), controller.stateFlow.value)
        // One full session reports these five names in this order, from the tap through the model
        // check, the permission, the start and the result.
        assertEquals(
            listOf("voice_entry_click", "voice_model_ready", "voice_permission_result", "voice_session_start", "voice_session_result"),
            analytics,
        )
    }

    @Test
    fun deniedPermissionPromptsThenSendsToSettings() {
        layOutVoiceModel(app)
        val controller = controller()
        controller.startSession()
        runUntil { controller.stateFlow.value is PermissionRequired }
        // Before any request, all three flags are false.
        assertEquals(PermissionRequired(false, false, false), controller.stateFlow.value)
        controller.requestRecordPermission()
        runUntil { events.size == 1 }
        // The request id from the emitted event lets the controller match this answer to its
        // request.
        controller.onPermissionResult((events[0] as RequestMicrophonePermission).requestId, false, true)
        assertEquals(PermissionRequired(false, false, true), controller.stateFlow.value)
        // Asked before and no rationale any more: permanently denied, so the next tap opens settings.
        controller.requestRecordPermission()
        runUntil { events.size == 2 }
        controller.onPermissionResult((events[1] as RequestMicrophonePermission).requestId, false, false)
        assertEquals(PermissionRequired(true, false, true), controller.stateFlow.value)
        controller.requestRecordPermission()
        runUntil { events.size == 3 }
        // The third tap emits no new permission request, only OpenAppSettings.
        assertEquals(OpenAppSettings(1), events[2])
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // The permission is granted before the return from settings, so the controller goes
        // straight to listening.
        controller.onSettingsReturned()
        runUntil { controller.stateFlow.value is ListeningState }
        // Ends the recording so it does not run past the test.
        controller.cancelRecording()
    }

    @Test
    fun missingModelFailsPreparation() {
        // No model is laid out, so preparation fails even with the permission granted.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val controller = controller()
        controller.startSession()
        runUntil { controller.stateFlow.value is RecognitionFailed }
        assertEquals(RecognitionFailed(FailureReason.PREPARATION), controller.stateFlow.value)
    }

    @Test
    fun stopWithNothingHeardEndsEmpty() {
        layOutVoiceModel(app)
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val controller = controller()
        controller.startSession()
        runUntil { controller.stateFlow.value is ListeningState }
        controller.stopListening()
        runUntil { controller.stateFlow.value is RecognitionFailed }
        assertEquals(RecognitionFailed(FailureReason.EMPTY_RESULT), controller.stateFlow.value)
        // An empty result emits no event at all.
        assertTrue(events.isEmpty())
    }
}
