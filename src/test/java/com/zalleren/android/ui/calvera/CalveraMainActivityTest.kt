/*
 * Starts CalveraMainActivity under Robolectric and checks consent, the home lists, deep links,
 * recreation and the system bar appearance. freshProcess clears the static container and start
 * flags before each test, and agreeBefore stores consent so that a launch skips the consent
 * screen. launch wraps the set-up activity in Launched, which tears it down when the use block
 * closes. settle and eventually advance the main looper and wait for Compose, so delayed posts and
 * IO-thread reads can land. nodes walks the semantics trees of every window root, so shows, click
 * and type find labels and actions in the activity and in its dialogs alike.
 */
package com.zalleren.android.ui.calvera

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.core.view.WindowCompat
import androidx.test.core.app.ApplicationProvider
import app.calvera.AppContainer
import app.calvera.data.CalveraRepository
import app.calvera.state.LoadState
import app.calvera.ui.CalveraHomeFragment
import app.calvera.ui.CalveraHomeFragment2
import app.calvera.ui.CalveraHostFragment
import app.calvera.ui.CalveraSearchFragment2
import app.calvera.ui.DetailRoute
import app.calvera.ui.SearchQuery
import app.config.MigrationState
import app.config.StartupFlags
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * The calvera start as Android runs it: CalveraMainActivity with the consent, home, deep links and
 * its own back stack. The activity is declared in every edition's manifest, so these tests run in
 * the default (Lansano) build too; only the launcher check depends on the edition.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class CalveraMainActivityTest {
    /**
     * Runs the activity's compositions on a test clock; the spinners' endless animations would
     * otherwise keep the main looper busy.
     */
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * A getter, so each read fetches the preferences again. Consent is stored here.
     */
    private val prefs get() = app.getSharedPreferences("calvera_preferences", Context.MODE_PRIVATE)

    /** Each test is a fresh process: the container and the start flags begin unset. */
    @Before
    fun freshProcess() {
        AppContainer.initialized = false
        AppContainer.fullyInitialized = false
        // Tests compare this flow with READY, so it has to start from NOT_INITIALIZED.
        AppContainer.containerState.value = LoadState.NOT_INITIALIZED
        StartupFlags.initialized = false
        MigrationState.ready = false
    }

    private fun agreeBefore() {
        // The same pair the agree button writes, as firstRunShowsConsent asserts, so a launch
        // finds consent already given.
        prefs.edit().putBoolean("privacy_agreed", true).putString("privacy_policy_version", "2026-08-25").commit()
    }

    /** A started activity; closing it ends it as the system would. */
    private class Launched(val controller: ActivityController<CalveraMainActivity>) : AutoCloseable {
        /**
         * Runs block on the test thread with the live activity.
         */
        fun onActivity(block: (CalveraMainActivity) -> Unit) = block(controller.get())
        override fun close() {
            // Takes the activity through pause, stop and destroy, in that order.
            controller.pause().stop().destroy()
        }
    }

    /**
     * setClassName replaces any component on the given intent, so deep-link intents also start
     * this activity. setup then runs the activity through to resumed and visible.
     */
    private fun launch(intent: Intent = Intent(app, CalveraMainActivity::class.java)): Launched =
        Launched(Robolectric.buildActivity(CalveraMainActivity::class.java, intent.setClassName(app, CalveraMainActivity::class.java.name)).setup())

    /**
     * ACTION_VIEW matters here: parseDeepLink returns null for the same URI sent with ACTION_MAIN.
     */
    private fun deepLink(url: String) = Intent(Intent.ACTION_VIEW, Uri.parse(url))

    /** Runs the activity's delayed posts (the ready poll, the 100 ms navigation delay, frames). */
    private fun settle() {
        // Twenty passes, each a 10 ms sleep, 50 ms of looper time and a Compose idle wait: one
        // second of looper time in all.
        repeat(20) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            compose.waitForIdle()
        }
    }

    /** Settles until [condition] holds (the databases are read on IO threads), at most ~4 s. */
    private fun eventually(condition: () -> Boolean): Boolean {
        // Up to 100 passes. It returns true as soon as the condition holds, and otherwise returns
        // the result of one final check.
        repeat(100) {
            if (condition()) return true
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            compose.waitForIdle()
        }
        return condition()
    }

    /** The merged semantics nodes of the shown Compose screens. */
    private fun Launched.nodes(): List<SemanticsNode> {
        fun roots(view: View): List<SemanticsNode> = when {
            // isShown also looks at ancestors, so a fragment hidden under another one contributes
            // no nodes.
            !view.isShown -> emptyList()
            // A Compose host starts from its merged root node and is not searched further for
            // plain Views.
            view is ViewRootForTest -> listOf(view.semanticsOwner.rootSemanticsNode)
            view is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
            else -> emptyList()
        }
        // Depth-first, with each parent before its children.
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        // The activity's window and its dialogs' windows.
        val windows = WindowManagerGlobal.getInstance().let { global -> global.viewRootNames.map { global.getRootView(it) } }
        // The result runs in window order, then in tree order within each window.
        return windows.flatMap { roots(it) }.flatMap { all(it) }
    }

    /**
     * A node's texts, followed by its content descriptions, so icon buttons can be found by their
     * description.
     */
    private fun SemanticsNode.labels(): List<String> =
        config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    private fun Launched.shows(label: String) = nodes().any { node -> node.labels().any { it == label } }

    private fun Launched.click(label: String) {
        // Waits for the label and ignores the result. If the label never appears, last below
        // throws.
        eventually { nodes().any { node -> node.labels().any { it == label } } }
        // The last labelled node with a click action wins, that is, the deepest match or one in a
        // later window such as a dialog.
        val node = nodes().last { node -> node.labels().any { it == label } && node.config.getOrNull(SemanticsActions.OnClick) != null }
        // The action runs on the test thread, and settle then lets its effects finish.
        onActivity { node.config[SemanticsActions.OnClick].action!!.invoke() }
        settle()
    }

    private fun Launched.type(text: String) {
        // Text goes to the first node that accepts SetText, whatever its label.
        val node = nodes().first { it.config.getOrNull(SemanticsActions.SetText) != null }
        onActivity { node.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text)) }
        settle()
    }

    private fun <T> Launched.read(block: (CalveraMainActivity) -> T): T {
        // Carries the value out of onActivity, which returns Unit.
        var result: T? = null
        onActivity { result = block(it) }
        @Suppress("UNCHECKED_CAST")
        return result as T
    }

    @Test
    fun launcherOfCalveraEditionsIsThisActivity() {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // Packages with this prefix launch this activity; every other build launches
        // LansanoMainActivity.
        val expected = if (app.packageName.startsWith("org.talvavex.android.")) {
            CalveraMainActivity::class.java.name
        } else {
            "com.zalleren.android.ui.lansano.LansanoMainActivity"
        }
        // An alias reports its targetActivity. A plain activity has none, so the component's own
        // class name is compared instead.
        assertEquals(expected, app.packageManager.resolveActivity(launch, 0)!!.activityInfo.targetActivity ?: launch.component!!.className)
    }

    @Test
    fun firstRunShowsConsentAndAgreeLeadsHomeAndIsRemembered() {
        launch().use { scenario ->
            settle()
            assertTrue(scenario.shows(app.getString(R.string.consent_title)))
            // Before agreeing, the host fragment sits under the ONBOARDING tag.
            assertTrue(scenario.read { it.supportFragmentManager.findFragmentByTag("ONBOARDING") } is CalveraHostFragment)

            scenario.click(app.getString(R.string.consent_agree))
            // Agreeing stores consent with the policy version and brings the container to READY.
            assertTrue(prefs.getBoolean("privacy_agreed", false))
            assertEquals("2026-08-25", prefs.getString("privacy_policy_version", null))
            assertEquals(LoadState.READY, AppContainer.containerState.value)
            assertTrue(scenario.read { it.supportFragmentManager.findFragmentByTag("HOME") } is CalveraHomeFragment2)
            // Onboarding is removed, not just hidden.
            assertNull(scenario.read { it.supportFragmentManager.findFragmentByTag("ONBOARDING") })
        }

        // Resets the statics but keeps the preferences, so the second launch sees only the stored
        // consent.
        freshProcess()
        launch().use { scenario ->
            settle()
            assertFalse(scenario.shows(app.getString(R.string.consent_title)))
            assertTrue(scenario.read { it.supportFragmentManager.findFragmentByTag("HOME") } is CalveraHomeFragment2)
        }
    }

    @Test
    fun homeListsFavouritesAndHistoryFromTheStore() {
        agreeBefore()
        AppContainer.initializeBase(app)
        // The container is built before launch so the test writes to the same stores the activity
        // reads.
        AppContainer.initialize(app)
        val idioms = AppContainer.requireStoreFactory().calveraRepository.value as CalveraRepository
        val stores = AppContainer.requireStoreFactory()
        // Neither can be the idiom of the day, which needs a second meaning.
        stores.historyFor("calvera_favorite").saveEntry(idioms.findByName("心想事成")!!)
        stores.historyFor("calvera_history").saveEntry(idioms.findByName("火上加油")!!)

        launch().use { scenario ->
            settle()
            // The lists load on IO threads, so the test waits for both labels.
            assertTrue(eventually { scenario.shows("心想事成") && scenario.shows("火上加油") })
        }
    }

    @Test
    fun deepLinkOpensTheIdiomPageAndBackReturnsHome() {
        agreeBefore()
        launch(deepLink("huadictchengyuzhs://calvera/水落石出")).use { scenario ->
            settle()
            // An idiom page is tagged with the class name plus the idiom. The cast fails if
            // another fragment holds that tag.
            val page = scenario.read { it.supportFragmentManager.findFragmentByTag("CalveraHomeFragment_水落石出") } as CalveraHomeFragment
            // The page's HTML arrives only after a database read, and its webView may be null
            // until the fragment's view exists.
            assertTrue(eventually { page.webView?.let { shadowOf(it).lastLoadDataWithBaseURL } != null })
            val html = shadowOf(page.webView).lastLoadDataWithBaseURL
            // Loaded with the web asset folder as base, so relative references in the page resolve
            // there.
            assertEquals("file:///android_asset/web/", html.baseUrl)
            assertTrue(html.data.contains("水落石出") && html.data.contains("shui3 luo4 shi2 chu1"))
            assertTrue(html.data.contains("比喻事情的真相完全显露出来"))
            // The route is cleared once its page has opened.
            assertNull(scenario.read { it.pendingRoute })

            // Back pops the page off the activity's own stack and shows the home, which stays
            // added.
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            settle()
            assertNull(scenario.read { it.supportFragmentManager.findFragmentByTag("CalveraHomeFragment_水落石出") })
            assertFalse(scenario.read { it.supportFragmentManager.findFragmentByTag("HOME")!!.isHidden })
        }
    }

    @Test
    fun recreatedAfterConsentKeepsHome() {
        agreeBefore()
        launch().use { scenario ->
            settle()
            // recreate destroys and rebuilds the activity, and the fragments come back from saved
            // state.
            scenario.controller.recreate()
            settle()
            val home = scenario.read { it.supportFragmentManager.findFragmentByTag("HOME") }
            assertTrue(home is CalveraHomeFragment2 && home.isAdded && !home.isHidden)
            // Identity check: homeFragment must be the restored instance, not a second one.
            assertTrue(scenario.read { it.homeFragment } === home)
        }
    }

    @Test
    fun searchDeepLinkOpensTheSearchWithItsText() {
        agreeBefore()
        launch(deepLink("huadictchengyuzhs://search/more/心想/x")).use { scenario ->
            settle()
            // The segment after more is the query and later segments are dropped, so the tag
            // carries only that segment.
            assertTrue(scenario.read { it.supportFragmentManager.findFragmentByTag("CalveraSearchFragment2_心想") } is CalveraSearchFragment2)
            assertTrue(eventually { scenario.shows("心想事成") })
        }
    }

    @Test
    fun deepLinkWaitsForConsent() {
        launch(deepLink("huadictchengyuzht://calvera/一心一意")).use { scenario ->
            settle()
            // Without consent, the parsed route is held and no page opens.
            assertTrue(scenario.read { it.pendingRoute } is DetailRoute)
            assertNull(scenario.read { it.supportFragmentManager.findFragmentByTag("CalveraHomeFragment_一心一意") })

            scenario.click(app.getString(R.string.consent_agree))
            // Agreeing opens the held route at once.
            assertTrue(scenario.read { it.supportFragmentManager.findFragmentByTag("CalveraHomeFragment_一心一意") } is CalveraHomeFragment)
        }
    }

    @Test
    fun deepLinkParsingKeepsOnlyTheAppsSchemesAndHosts() {
        fun parse(url: String) = CalveraMainActivity.parseDeepLink(deepLink(url))
        // Host calvera gives a detail route and host search a query, across the app's scheme
        // variants.
        assertEquals(DetailRoute("一心一意"), parse("huadictchengyuzhspro://calvera/一心一意"))
        assertEquals(SearchQuery("心"), parse("huadictchengyuzht://search/心"))
        // more under calvera turns the next segment into a search and ignores the rest.
        assertEquals(SearchQuery("x"), parse("huadictchengyuzhs://calvera/more/x/y"))
        // A foreign scheme, another host or an empty idiom all give null.
        assertNull(parse("https://calvera/一心一意"))
        assertNull(parse("huadictchengyuzhs://other/一心一意"))
        assertNull(parse("huadictchengyuzhs://calvera/"))
        // Only ACTION_VIEW intents are parsed.
        assertNull(CalveraMainActivity.parseDeepLink(Intent(Intent.ACTION_MAIN, Uri.parse("huadictchengyuzhs://calvera/一心一意"))))
    }

    @Test
    fun nightModeChangeSwitchesTheSystemBarAppearance() {
        agreeBefore()
        launch().use { scenario ->
            settle()
            scenario.onActivity { activity ->
                fun change(night: Int): Boolean {
                    // A copy of the current configuration in which only the night bits and the
                    // normal UI type change.
                    val config = Configuration(activity.resources.configuration)
                    config.uiMode = night or Configuration.UI_MODE_TYPE_NORMAL
                    activity.onConfigurationChanged(config)
                    // Whether light status bar icons are set once the activity has handled the
                    // change.
                    return WindowCompat.getInsetsController(activity.window, activity.window.decorView).isAppearanceLightStatusBars
                }
                // Night mode gives dark-background bars, so light icons are off, while day mode
                // turns them on.
                assertFalse(change(Configuration.UI_MODE_NIGHT_YES))
                assertTrue(change(Configuration.UI_MODE_NIGHT_NO))
                // An undefined night mode gets the dark appearance.
                assertFalse(change(Configuration.UI_MODE_NIGHT_UNDEFINED))
            }
        }
    }
}
