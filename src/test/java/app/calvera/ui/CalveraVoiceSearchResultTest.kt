/*
 * Checks voice search end to end. The voice model is laid out, the microphone permission is
 * granted and OnlineRecognizer is primed with an idiom; tapping the home page's voice button must
 * then open CalveraSearchFragment with the heard text as its query and list results for it. Before
 * launch, freshProcess resets static start-up state, holds the compose clock and stores privacy
 * consent. Time moves only through settleUntil, which steps the main looper and the held clock
 * together.
 */
package app.calvera.ui

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import app.calvera.AppContainer
import app.calvera.state.LoadState
import app.config.MigrationState
import app.config.StartupFlags
import app.voice.layOutVoiceModel
import com.k2fsa.sherpa.onnx.OnlineRecognizer
import com.zalleren.android.R
import com.zalleren.android.ui.calvera.CalveraMainActivity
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** A heard idiom opens the calvera search page, started from CalveraMainActivity's home. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class CalveraVoiceSearchResultTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun freshProcess() {
        AppContainer.initialized = false
        AppContainer.fullyInitialized = false
        AppContainer.containerState.value = LoadState.NOT_INITIALIZED
        StartupFlags.initialized = false
        MigrationState.ready = false
        // With the clock held, only settleUntil moves Compose time, so endless animations cannot
        // keep the rule from going idle.
        compose.mainClock.autoAdvance = false
        app.getSharedPreferences("calvera_preferences", Context.MODE_PRIVATE).edit()
            .putBoolean("privacy_agreed", true).putString("privacy_policy_version", "2026-08-25").commit()
    }

    @After
    fun forget() = OnlineRecognizer.hear("")

    private fun settleUntil(condition: () -> Boolean) {
        // Up to 100 rounds of 100 ms of looper and clock time, then an assertion, so a timeout
        // fails here instead of returning quietly.
        repeat(100) {
            if (condition()) return
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            compose.mainClock.advanceTimeBy(100)
            Thread.sleep(20)
        }
        assertTrue(condition())
    }

    /**
     * Returns a lambda so settleUntil can evaluate it again each round.
     */
    private fun shows(text: String) = { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun heardIdiomOpensTheSearchPageWithItsResults() {
        layOutVoiceModel(app)
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // Primed before launch, so the first recognition after the tap yields this phrase.
        OnlineRecognizer.hear("心想事成")
        val controller = Robolectric.buildActivity(CalveraMainActivity::class.java, Intent(app, CalveraMainActivity::class.java)).setup()
        try {
            settleUntil(shows(app.getString(R.string.calvera_voice_button)))
            compose.onNodeWithText(app.getString(R.string.calvera_voice_button)).performClick()
            val activity = controller.get()
            settleUntil { activity.supportFragmentManager.fragments.any { it is CalveraSearchFragment && it.isAdded } }
            val search = activity.supportFragmentManager.fragments.filterIsInstance<CalveraSearchFragment>().single()
            // The search page records in its arguments that voice opened it.
            assertEquals("VOICE", search.requireArguments().getString("search_source"))
            compose.onNode(hasSetTextAction()).assertTextEquals("心想事成")
            // More than one node carries the idiom: the query field plus at least one result row.
            settleUntil { compose.onAllNodes(hasText("心想事成")).fetchSemanticsNodes().size > 1 }
        } finally {
            // Teardown in finally, followed by draining the main looper, so nothing queued by the
            // destroyed activity runs into the next test.
            controller.pause().stop().destroy()
            ShadowLooper.idleMainLooper()
        }
    }
}
