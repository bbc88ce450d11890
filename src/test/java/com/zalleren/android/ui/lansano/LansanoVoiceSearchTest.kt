/*
 * Starts the Lansano launcher activity with consent stored, waits for the container and home, taps
 * the voice control and checks what follows. Three outcomes are checked: a recognised word opens
 * search, a denied microphone brings back the prompt, and a missing model shows its failure state.
 * Each test sets up the microphone permission, the model files and the recogniser's heard text
 * before tapVoice launches the activity. The @After method clears that heard text again. Time
 * moves only in settleUntil, which advances the looper and the stopped compose clock together.
 */
package com.zalleren.android.ui.lansano

import androidx.compose.ui.test.ExperimentalTestApi
import kotlinx.coroutines.test.StandardTestDispatcher
import android.Manifest
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import app.calvera.AppContainer
import app.calvera.state.LoadState
import app.lansano.ui.SearchFragment
import app.voice.layOutVoiceModel
import com.k2fsa.sherpa.onnx.OnlineRecognizer
import com.zalleren.android.R
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Voice search from the Lansano home, started through the launcher activity. */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class LansanoVoiceSearchTest {
    @get:Rule
    // Effects resume on the test's thread, as they resume on the main thread of a device, and
    // not on the IO threads they wait for.
    val compose = createEmptyComposeRule(StandardTestDispatcher())

    private val context: Context = ApplicationProvider.getApplicationContext()

    @Before
    fun start() {
        AppContainer.initialized = false
        AppContainer.fullyInitialized = false
        AppContainer.containerState.value = LoadState.NOT_INITIALIZED
        compose.mainClock.autoAdvance = false
        // Consent is stored before launch so the activity opens home rather than the consent
        // screen.
        context.getSharedPreferences("lansano_preferences", Context.MODE_PRIVATE).edit()
            .putBoolean("privacy_agreed", true).putString("privacy_policy_version", "2026-08-25").commit()
    }

    @After
    fun forget() = OnlineRecognizer.hear("")

    /**
     * This polls up to 100 rounds of 100 ms on the looper and the compose clock, with a 20 ms real
     * sleep each round, and then asserts the condition.
     */
    private fun settleUntil(condition: () -> Boolean) {
        repeat(100) {
            if (condition()) return
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            compose.mainClock.advanceTimeBy(100)
            Thread.sleep(20)
        }
        assertTrue(condition())
    }

    private fun shows(text: String) = { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    /** Starts the launcher activity, waits for home, taps the voice control and runs [block]. */
    private fun tapVoice(block: (LansanoMainActivity) -> Unit) {
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        // targetActivity resolves the launcher alias to the real class that Robolectric builds.
        val target = context.packageManager.getActivityInfo(launch.component!!, 0).targetActivity
        val controller = Robolectric.buildActivity(LansanoMainActivity::class.java, Intent(launch).setClassName(context, target)).setup()
        try {
            // Home needs a READY container and then its voice button text before the tagged
            // control can be tapped.
            settleUntil { AppContainer.containerState.value == LoadState.READY }
            settleUntil(shows(context.getString(R.string.voice_search_button)))
            compose.onNodeWithTag("home_voice").performClick()
            block(controller.get())
        } finally {
            controller.pause().stop().destroy()
            ShadowLooper.idleMainLooper()
        }
    }

    @Test
    fun spokenWordOpensTheSearchPageWithItsResults() {
        layOutVoiceModel(context)
        // With the permission granted no prompt appears. After hear, getResult returns the word
        // once any audio has been decoded. The endpoint comes after rule 2's trailing silence of
        // decoded audio, for example 1.4 s × 16000 Hz = 22400 samples.
        shadowOf(context as Application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        OnlineRecognizer.hear("水")
        tapVoice { activity ->
            settleUntil { activity.supportFragmentManager.fragments.any { it is SearchFragment && it.isAdded } }
            val search = activity.supportFragmentManager.fragments.filterIsInstance<SearchFragment>().single()
            // The search page records that it was opened by voice.
            assertEquals("VOICE", search.requireArguments().getString("search_source"))
            // A result containing the spoken word shows that the search ran, and the field holds
            // the recognised text.
            settleUntil(shows("山水"))
            compose.onNodeWithTag("search_field").assertTextEquals("水")
        }
    }

    @Test
    fun deniedMicrophoneShowsThePromptAgain() {
        // The permission is not granted here, so tapping voice shows the prompt first.
        layOutVoiceModel(context)
        tapVoice { activity ->
            settleUntil(shows(context.getString(R.string.voice_permission_prompt)))
            compose.onNodeWithText(context.getString(R.string.voice_allow_microphone)).performClick()
            settleUntil { shadowOf(activity).lastRequestedPermission != null }
            val request = shadowOf(activity).lastRequestedPermission
            assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions.single())
            // The request gets no answer by itself, so the test answers it by hand with a denial.
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
            settleUntil(shows(context.getString(R.string.voice_permission_denied)))
        }
    }

    @Test
    fun missingModelShowsTheModelNotReadyState() {
        // layOutVoiceModel is not called, so the recogniser's constructor finds no model files and
        // throws. The screen shows the model failure instead of listening.
        shadowOf(context as Application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        tapVoice {
            settleUntil(shows(context.getString(R.string.voice_failed_model)))
        }
    }
}
