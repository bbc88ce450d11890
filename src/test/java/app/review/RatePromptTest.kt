/*
 * Drives LansanoMainActivity under Robolectric to check when the rate prompt appears and what its
 * accept button opens. Each test starts from the @Before state: consent stored, four sessions
 * counted, a first launch four days back, and the app's static start flags cleared so that every
 * start runs in full. start launches the class the launcher entry points to, waits for
 * AppContainer to report READY, hands the live activity to the test and then tears it down. accept
 * clicks the newest dialog's positive button and returns the activity it started. Afterwards the
 * tests read the rate_prompt_state preferences to check the count, the rating and the snooze.
 */
package app.review

import androidx.compose.ui.test.ExperimentalTestApi
import kotlinx.coroutines.test.StandardTestDispatcher
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ApplicationProvider
import app.calvera.AppContainer
import app.calvera.state.LoadState
import app.config.MigrationState
import app.config.StartupFlags
import app.ratedialog.StringResources
import com.zalleren.android.R
import com.zalleren.android.ui.lansano.LansanoMainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** The Lansano rate prompt from the launcher activity: when it shows, and where its accept button leads. */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class RatePromptTest {
    @get:Rule
    // Effects resume on the test's thread, as they resume on the main thread of a device, and
    // not on the IO threads they wait for.
    val compose = createEmptyComposeRule(StandardTestDispatcher())

    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * The prompt's own counters (launch_count, first_launch_time, last_session_time,
     * snooze_until_time, already_rated). Tests read them back after start returns to see what the
     * activity recorded.
     */
    private val state = context.getSharedPreferences("rate_prompt_state", Context.MODE_PRIVATE)

    @Before
    fun consentStoredAndFourSessionsCounted() {
        // These statics outlive a test in the same JVM. Clearing them makes each start go through
        // the activity's whole start again, as in a fresh process.
        AppContainer.initialized = false
        AppContainer.fullyInitialized = false
        AppContainer.containerState.value = LoadState.NOT_INITIALIZED
        StringResources.initialized = false
        StartupFlags.initialized = false
        MigrationState.ready = false
        // With autoAdvance off, the Compose clock moves only when it is advanced explicitly, so
        // running animations do not advance it on their own.
        compose.mainClock.autoAdvance = false
        // Consent is already given, so the launch does not stop at the consent step.
        context.getSharedPreferences("lansano_preferences", Context.MODE_PRIVATE).edit()
            .putBoolean("privacy_agreed", true).putString("privacy_policy_version", "2026-08-25").commit()
        // Four sessions and a first launch 4 × 86,400,000 ms (four days) ago, so the next start
        // counts as the fifth session.
        state.edit().putInt("launch_count", 4).putLong("first_launch_time", System.currentTimeMillis() - 4L * 86_400_000L).commit()
    }

    private fun start(block: (LansanoMainActivity) -> Unit) {
        // The launcher entry is an alias, and its targetActivity names the class that is actually
        // started. Copying the launch intent keeps its action and categories while the component
        // is pointed at that class.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val target = context.packageManager.getActivityInfo(launch.component!!, 0).targetActivity
        val controller = Robolectric.buildActivity(LansanoMainActivity::class.java, Intent(launch).setComponent(ComponentName(context, target))).setup()
        try {
            // Each pass idles the main looper. Once the container is READY, the pass skips its 20
            // ms sleep, since the container loads off the main thread.
            repeat(100) {
                ShadowLooper.idleMainLooper()
                if (AppContainer.containerState.value == LoadState.READY) return@repeat
                Thread.sleep(20)
            }
            // Moves the main looper's clock 200 ms ahead so that posts delayed during start run
            // before block looks for a dialog.
            ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS)
            block(controller.get())
        } finally {
            // Runs even when an assertion in block fails. The idle that follows lets teardown
            // posts finish before the next start.
            controller.pause().stop().destroy()
            ShadowLooper.idleMainLooper()
        }
    }

    private fun installed(pkg: String) {
        // A bare PackageInfo is enough for the package manager to report the store as installed.
        shadowOf(context.packageManager).installPackage(PackageInfo().apply { packageName = pkg })
    }

    private fun accept(activity: LansanoMainActivity): Intent? {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        // The next intent the activity started, or null if the click started nothing.
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun hiddenBeforeTheFifthSessionAndWithinTheSnooze() {
        // Three sessions, so this start makes only the fourth.
        state.edit().putInt("launch_count", 3).commit()
        start { assertNull(ShadowDialog.getLatestDialog()) }
        // Each start adds exactly one to launch_count.
        assertEquals(4, state.getInt("launch_count", 0))
        // The fifth session, but "later" was chosen a moment ago.
        state.edit().putLong("last_session_time", 0L).putLong("snooze_until_time", System.currentTimeMillis() + 60_000L).commit()
        // The first start marked the string resources as loaded, so the flag is cleared to let the
        // second start load them again.
        StringResources.initialized = false
        start { assertNull(ShadowDialog.getLatestDialog()) }
        // The count reaches 5, yet the snooze stored 60 s ahead still keeps the prompt hidden.
        assertEquals(5, state.getInt("launch_count", 0))
    }

    @Test
    fun acceptOpensTheInstallingStoresAppLinkAndRecordsTheRating() {
        installed("com.huawei.appmarket")
        // The appmarket package is reported as both the initiating and the installing source, so
        // the prompt links to that store.
        shadowOf(context.packageManager).setInstallSourceInfo(context.packageName, "com.huawei.appmarket", "com.huawei.appmarket")
        start { activity ->
            val opened = accept(activity)!!
            assertEquals(Intent.ACTION_VIEW, opened.action)
            // The store's own scheme carrying the app's id, pinned by package to the installing
            // store.
            assertEquals(Uri.parse("appmarket://details?id=" + context.packageName), opened.data)
            assertEquals("com.huawei.appmarket", opened.`package`)
        }
        // Read after start has destroyed the activity: the rating was stored before that.
        assertTrue(state.getBoolean("already_rated", false))
    }

    @Test
    fun acceptFromPlayFallsBackToThePlayLinkWhenTheInAppReviewIsRefused() {
        // This Play Store package is not the signed one, so Play In-App Review answers with an error.
        installed("com.android.vending")
        // With Play as the installer, accept first tries In-App Review. When that fails, it opens
        // the market link in the Play package.
        shadowOf(context.packageManager).setInstallSourceInfo(context.packageName, "com.android.vending", "com.android.vending")
        start { activity ->
            val opened = accept(activity)!!
            assertEquals(Uri.parse("market://details?id=" + context.packageName), opened.data)
            assertEquals("com.android.vending", opened.`package`)
        }
        assertTrue(state.getBoolean("already_rated", false))
    }

    @Test
    fun acceptWithNoStoreToOpenSnoozesAndSaysSo() {
        // With checkActivities on, starting an activity that nothing resolves throws, so no store
        // link can open.
        shadowOf(context as android.app.Application).checkActivities(true)
        start { activity ->
            assertNull(accept(activity))
            assertEquals(context.getString(R.string.rate_prompt_failed), ShadowToast.getTextOfLatestToast())
        }
        assertFalse(state.getBoolean("already_rated", false))
        // A failed accept sets a snooze that ends after now and does not mark the app as rated.
        assertTrue(state.getLong("snooze_until_time", 0L) > System.currentTimeMillis())
    }
}
