/*
 * These tests start the Lansano edition through the activity that the manifest's launcher alias
 * points to, using Robolectric and a Compose rule that runs on a StandardTestDispatcher. They
 * cover consent on first run, the home lists, deep links, back navigation, recreation, the rate
 * prompt, night mode and route parsing. Each test resets the process-wide startup flags and stops
 * the compose clock. It then runs its checks inside launch, which builds the activity and always
 * destroys it afterwards. waitUntilReady and settle are the only places time moves: they idle the
 * main looper, advance the compose clock by hand and sleep briefly so IO threads can finish.
 */
package com.zalleren.android.ui.lansano

import androidx.compose.ui.test.ExperimentalTestApi
import kotlinx.coroutines.test.StandardTestDispatcher
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import app.calvera.AppContainer
import app.config.MigrationState
import app.config.StartupFlags
import app.calvera.model.EntryEntity
import app.calvera.state.LoadState
import app.lansano.ui.ComposeFragment
import app.lansano.ui.HomeFragment
import app.lansano.ui.IndexFragment
import app.lansano.ui.PrivacyDocAction
import app.lansano.ui.LansanoResultFragment
import app.lansano.ui.LansanoSearchFragment
import app.lansano.ui.ListRoute
import app.lansano.ui.DetailRoute
import app.ratedialog.StringResources
import com.zalleren.android.R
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.io.File

/** The Lansano edition started through its launcher activity: consent, home, deep links, back. */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class LansanoMainActivityTest {
    @get:Rule
    // Effects resume on the test's thread, as they resume on the main thread of a device, and
    // not on the IO threads they wait for.
    val compose = createEmptyComposeRule(StandardTestDispatcher())

    private val context: Context = ApplicationProvider.getApplicationContext()

    @Before
    fun resetProcessState() {
        // Flags on these objects survive from one test to the next, so they are cleared and each
        // launch initialises them again. The rate-prompt test clears StringResources once more
        // between its launches.
        AppContainer.initialized = false
        AppContainer.fullyInitialized = false
        AppContainer.containerState.value = LoadState.NOT_INITIALIZED
        StringResources.initialized = false
        StartupFlags.initialized = false
        MigrationState.ready = false
        // Progress indicators animate for ever; the clock moves only when a test advances it.
        compose.mainClock.autoAdvance = false
    }

    /** The class the launcher alias of the manifest starts, as Android resolves it. */
    private fun launcherIntent(): Intent {
        // The launch intent names the manifest's alias, and targetActivity gives the real class
        // that Robolectric.buildActivity needs. Both !! throw if the package has no launcher
        // entry.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val target = context.packageManager.getActivityInfo(launch.component!!, 0).targetActivity
        return Intent(launch).setComponent(ComponentName(context, target))
    }

    /**
     * With consent stored, launches skip the consent screen, so tests that call this go straight
     * to waitUntilReady.
     */
    private fun agreeStored() {
        context.getSharedPreferences("lansano_preferences", Context.MODE_PRIVATE).edit()
            .putBoolean("privacy_agreed", true).putString("privacy_policy_version", "2026-08-25").commit()
    }

    private fun text(id: Int) = context.getString(id)

    /** Runs the main looper until the container has loaded the data and the UI is idle. */
    private fun waitUntilReady() {
        // This runs up to 200 rounds with 20 ms sleeps. return@repeat ends only the current round,
        // so once the state is READY the remaining rounds still idle the looper and only skip the
        // sleep.
        repeat(200) {
            ShadowLooper.idleMainLooper()
            if (AppContainer.containerState.value == LoadState.READY) return@repeat
            Thread.sleep(20)
        }
        assertEquals(LoadState.READY, AppContainer.containerState.value)
        // The route dispatch is posted 100 ms after READY; the screens then load on IO.
        settle()
    }

    /** Lets posted work, background loads and recompositions finish. */
    private fun settle() {
        // These 10 rounds add 1000 ms of looper time and 1000 ms of compose time, plus 200 ms of
        // real sleep so IO loads can land.
        repeat(10) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS)
            compose.mainClock.advanceTimeBy(100)
            Thread.sleep(20)
        }
    }

    /** Starts the activity as Android does, runs [block] on it and destroys it again. */
    private fun launch(intent: Intent, block: (ActivityController<LansanoMainActivity>) -> Unit) {
        // setup() takes the activity through create, start, resume and visible before block runs.
        val controller = Robolectric.buildActivity(LansanoMainActivity::class.java, intent).setup()
        try {
            ShadowLooper.idleMainLooper()
            block(controller)
        } finally {
            // Teardown is skipped when the activity is already destroyed. get() returns whatever
            // activity the controller holds now, which is the new one after recreate.
            if (!controller.get().isDestroyed) controller.pause().stop().destroy()
            ShadowLooper.idleMainLooper()
        }
    }

    /**
     * Only fragments that are added and not detached count as shown. The tests call single() on
     * the result to assert that exactly one screen is up.
     */
    private fun shownFragments(activity: LansanoMainActivity): List<Fragment> =
        activity.supportFragmentManager.fragments.filter { it.isAdded && !it.isDetached }

    @Test
    fun firstRunAsksForConsentAndAgreeLeadsHomeAndIsRemembered() {
        // A missing preferences file means this is a true first run with nothing stored.
        val prefsFile = File(context.applicationInfo.dataDir, "shared_prefs/lansano_preferences.xml")
        assertFalse(prefsFile.exists())
        launch(launcherIntent()) { controller ->
            compose.onNodeWithText(text(R.string.consent_title)).assertExists()
            compose.onNodeWithText(text(R.string.consent_agree)).performClick()
            waitUntilReady()
            val prefs = context.getSharedPreferences("lansano_preferences", Context.MODE_PRIVATE)
            assertTrue(prefs.getBoolean("privacy_agreed", false))
            assertEquals("2026-08-25", prefs.getString("privacy_policy_version", null))
            // Tapping agree stores onboarding completion together with the consent.
            assertTrue(prefs.getBoolean("onboarding_completed", false))
            assertTrue(shownFragments(controller.get()).single() is HomeFragment)
            compose.onNodeWithTag("home_search").assertExists()
        }
        // AppContainer is not reset between these two launches. Only the stored consent decides
        // whether the consent screen appears.
        launch(launcherIntent()) { controller ->
            waitUntilReady()
            compose.onNodeWithText(text(R.string.consent_title)).assertDoesNotExist()
            assertTrue(shownFragments(controller.get()).single() is HomeFragment)
        }
    }

    @Test
    fun policyLinkOpensTheBundledPageAndBackBringsTheConsentAgain() {
        launch(launcherIntent()) { controller ->
            // The consent card's policy link runs the onboarding fragment's page action.
            val onboarding = shownFragments(controller.get()).single() as ComposeFragment
            // The action is invoked as a function with a bundled path. It replaces the onboarding
            // fragment with an IndexFragment that carries that path as index_url.
            PrivacyDocAction(onboarding)("publish/privacy.html")
            settle()
            val page = shownFragments(controller.get()).single()
            assertTrue(page is IndexFragment)
            assertEquals("publish/privacy.html", page.arguments?.getString("index_url"))
            // Back pops the page, and the onboarding fragment returns with its consent card.
            controller.get().onBackPressedDispatcher.onBackPressed()
            settle()
            assertTrue(shownFragments(controller.get()).single() is ComposeFragment)
            compose.onNodeWithText(text(R.string.consent_title)).assertExists()
        }
    }

    @Test
    fun disagreeAndConfirmFinishesWithoutStoringConsent() {
        launch(launcherIntent()) { controller ->
            compose.onNodeWithText(text(R.string.consent_disagree)).performClick()
            settle()
            compose.onNodeWithText(text(R.string.consent_exit_message)).assertExists()
            compose.onNodeWithText(text(R.string.action_confirm)).performClick()
            settle()
            // Confirming the exit finishes the activity. After teardown, privacy_agreed still
            // reads as the default false.
            assertTrue(controller.get().isFinishing)
        }
        assertFalse(context.getSharedPreferences("lansano_preferences", Context.MODE_PRIVATE).getBoolean("privacy_agreed", false))
    }

    @Test
    fun recreatedActivityKeepsHomeAndTheOpenedPage() {
        agreeStored()
        launch(launcherIntent()) { controller ->
            waitUntilReady()
            // The page is opened on top of home, so home should sit beneath it in the back stack.
            controller.get().showFragment(IndexFragment.newInstance("publish/privacy.html"), true, false)
            settle()
            // The activity is destroyed and rebuilt from saved state. The fragment back stack is
            // restored with it, so back after recreation still returns to home.
            controller.recreate()
            settle()
            assertTrue(shownFragments(controller.get()).single() is IndexFragment)
            controller.get().onBackPressedDispatcher.onBackPressed()
            settle()
            assertTrue(shownFragments(controller.get()).single() is HomeFragment)
        }
    }

    @Test
    fun homeListsHistoryAndFavouritesAndRefreshesWhenTheyChange() {
        agreeStored()
        // The container is initialised before launch so the stores exist and can be seeded. The
        // launch then finds these entries already saved.
        AppContainer.initializeBase(context)
        AppContainer.initialize(context)
        val stores = AppContainer.requireStoreFactory()
        // History and favourites are separate stores, addressed by the names lansano_history and
        // lansano_favorite.
        stores.historyFor("lansano_history").saveEntry(EntryEntity(entryId = "20154", name = "人", pinyin = "rén", entryType = "hanzi"))
        stores.historyFor("lansano_favorite").saveEntry(EntryEntity(entryId = "c001", name = "一心", pinyin = "yī xīn", entryType = "ciyu"))
        launch(launcherIntent()) { controller ->
            waitUntilReady()
            compose.onNodeWithText(text(R.string.history_title)).assertExists()
            compose.onNodeWithText("人").assertExists()
            compose.onNodeWithText(text(R.string.favorite_title)).assertExists()
            compose.onNodeWithText("一心").assertExists()

            stores.historyFor("lansano_favorite").saveEntry(EntryEntity(entryId = "c002", name = "心意", pinyin = "xīn yì", entryType = "ciyu"))
            // Saving alone does not refresh home; the new entry is absent until the result below
            // is sent.
            compose.onNodeWithText("心意").assertDoesNotExist()
            // Setting this fragment result, with an empty Bundle, makes home reload its
            // favourites.
            controller.get().supportFragmentManager.setFragmentResult("lansano_home_favorite_dirty", android.os.Bundle())
            // The reload runs on IO: settle until it lands, or fail below.
            repeat(20) { if (compose.onAllNodesWithText("心意").fetchSemanticsNodes().isEmpty()) settle() }
            // If the 20 settles above did not bring the entry in, this assertion fails the test.
            compose.onNodeWithText("心意").assertExists()
        }
    }

    @Test
    fun deepLinksOpenTheEntryOrTheListAndBackReturnsHome() {
        agreeStored()
        // setClass sends the deep link straight to the activity; the hanzi host with one keyword
        // parses to an entry route.
        val hanzi = Intent(Intent.ACTION_VIEW, Uri.parse("huadictzidianzhs://hanzi/人")).setClass(context, LansanoMainActivity::class.java)
        launch(hanzi) { controller ->
            waitUntilReady()
            val detail = shownFragments(controller.get()).single()
            assertTrue(detail is LansanoResultFragment)
            assertEquals("人", detail.arguments?.getString("name"))

            // Back from a deep-linked entry lands on home, so home is placed beneath the entry.
            controller.get().onBackPressedDispatcher.onBackPressed()
            settle()
            assertTrue(shownFragments(controller.get()).single() is HomeFragment)

            // A second link reaches the running activity.
            controller.newIntent(Intent("org.talvavex.lansano.zht.DISPLAY_INFO").putExtra("keyword", " 心 "))
            // newIntent delivers to the running activity. The keyword's surrounding spaces are
            // trimmed before it becomes initialSearchText.
            waitUntilReady()
            val list = shownFragments(controller.get()).single()
            assertTrue(list is LansanoSearchFragment)
            assertEquals("心", list.arguments?.getString("initialSearchText"))
        }
    }

    @Test
    fun ratePromptAfterFiveSessionsAndItsButtonsSnoozeOrOptOut() {
        agreeStored()
        val state = context.getSharedPreferences("rate_prompt_state", Context.MODE_PRIVATE)
        // The state is set to four earlier sessions, with the first launch four days ago at
        // 86_400_000 ms per day. This launch is counted as the fifth.
        state.edit().putInt("launch_count", 4).putLong("first_launch_time", System.currentTimeMillis() - 4L * 86_400_000L).commit()
        launch(launcherIntent()) {
            waitUntilReady()
            // This start is the fifth counted session.
            assertEquals(5, state.getInt("launch_count", 0))
            val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
            assertTrue(dialog.isShowing)
            // The negative button snoozes the prompt, which stores a snooze time later than now.
            dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick()
            ShadowLooper.idleMainLooper()
            assertTrue(state.getLong("snooze_until_time", 0L) > System.currentTimeMillis())
        }
        // Snoozed: the next start shows no prompt.
        StringResources.initialized = false
        // The latest dialog is kept so the next launch can be checked by identity: if no new
        // dialog appears, getLatestDialog still returns this same object.
        val shown = ShadowDialog.getLatestDialog()
        launch(launcherIntent()) {
            waitUntilReady()
            assertTrue(ShadowDialog.getLatestDialog() === shown)
        }
        // Clearing the snooze, last-session and last-prompt times makes the next launch eligible
        // for the prompt again.
        state.edit().putLong("snooze_until_time", 0L).putLong("last_session_time", 0L).putLong("last_prompt_time", 0L).commit()
        StringResources.initialized = false
        launch(launcherIntent()) {
            waitUntilReady()
            val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
            assertTrue(dialog !== shown && dialog.isShowing)
            // The neutral button opts out for good by storing opt_out.
            dialog.getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick()
            ShadowLooper.idleMainLooper()
            assertTrue(state.getBoolean("opt_out", false))
        }
    }

    @Test
    fun nightModeChangeTurnsTheStatusBarIconsLight() {
        agreeStored()
        launch(launcherIntent()) { controller ->
            val activity = controller.get()
            // This controller reads the appearance that the activity set on its window.
            val bars = androidx.core.view.WindowInsetsControllerCompat(activity.window, activity.window.decorView)
            val night = android.content.res.Configuration(activity.resources.configuration)
            // The night bits are cleared with the inverted mask and then set to NIGHT_YES. The
            // other uiMode bits are kept, and the change is delivered straight to
            // onConfigurationChanged without recreating the activity.
            night.uiMode = (night.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK.inv()) or android.content.res.Configuration.UI_MODE_NIGHT_YES
            activity.onConfigurationChanged(night)
            // At night the bars are not light, so their icons are drawn light.
            assertFalse(bars.isAppearanceLightStatusBars)
            val day = android.content.res.Configuration(night)
            day.uiMode = (day.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK.inv()) or android.content.res.Configuration.UI_MODE_NIGHT_NO
            activity.onConfigurationChanged(day)
            assertTrue(bars.isAppearanceLightStatusBars)
        }
    }

    @Test
    fun routesAreParsedOnlyFromKnownSchemesHostsAndShortKeywords() {
        fun view(uri: String) = LansanoMainActivity.parseRoute(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
        // A mixed-case scheme and host still parse, so matching on them ignores case.
        assertEquals(DetailRoute("一心"), view("HuaDictZidianZht://CIYU/一心"))
        assertEquals(ListRoute("人"), view("huadictzidianzhspro://search/人"))
        // Under hanzi, the extra more segment turns the link into a list route rather than a
        // detail route.
        assertEquals(ListRoute("心"), view("huadictmoeminizidian://hanzi/more/心"))
        // Links with no keyword, an unknown scheme or an unknown host give no route.
        assertNull(view("huadictzidianzhs://hanzi/"))
        assertNull(view("otherscheme://hanzi/人"))
        assertNull(view("huadictzidianzhs://other/人"))
        // 50 characters are rejected and 49 accepted, so keywords must stay under 50 characters.
        assertNull(view("huadictzidianzhs://hanzi/" + "字".repeat(50)))
        assertEquals(DetailRoute("字".repeat(49)), view("huadictzidianzhs://hanzi/" + "字".repeat(49)))
        // A keyword extra that is only blanks gives no route, and so does a plain ACTION_MAIN
        // launch.
        assertNull(LansanoMainActivity.parseRoute(Intent("org.talvavex.lansano.zht.DISPLAY_INFO").putExtra("keyword", "   ")))
        assertNull(LansanoMainActivity.parseRoute(Intent(Intent.ACTION_MAIN)))
    }
}
