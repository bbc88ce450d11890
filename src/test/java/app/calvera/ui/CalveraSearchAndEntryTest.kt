/*
 * Drives CalveraMainActivity under Robolectric through consent, search, the idiom page and
 * favourites, and reads the screen only through Compose semantics nodes gathered from every shown
 * window root. Each test launches a fresh activity with `launch().use`, which tears it down even
 * when an assertion throws. Before that, `freshProcess` resets the static container and start-up
 * flags so the launch initialises from nothing. Helpers poll with `eventually`, which pumps the
 * main looper and the compose test clock between checks, while `click` and `type` invoke semantics
 * actions directly. Idiom pages are checked through the HTML last loaded into the page fragment's
 * WebView.
 */
package app.calvera.ui

import android.app.Application
import android.content.Context
import android.content.Intent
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
import androidx.test.core.app.ApplicationProvider
import app.calvera.AppContainer
import app.calvera.data.CalveraRepository
import app.calvera.state.LoadState
import app.config.MigrationState
import app.config.StartupFlags
import com.zalleren.android.R
import com.zalleren.android.ui.calvera.CalveraMainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import java.time.Duration

/** The calvera search page and idiom page, reached from CalveraMainActivity's home. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp", shadows = [ToastOnAnyThread::class])
class CalveraSearchAndEntryTest {
    /** Runs the activity's compositions on a test clock. */
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * A getter, so each use fetches the preferences again from the current Application.
     */
    private val prefs get() = app.getSharedPreferences("calvera_preferences", Context.MODE_PRIVATE)

    @Before
    fun freshProcess() {
        // Static start-up state would otherwise carry over from an earlier test, and the activity
        // would skip the initialisation the tests rely on.
        AppContainer.initialized = false
        AppContainer.fullyInitialized = false
        AppContainer.containerState.value = LoadState.NOT_INITIALIZED
        StartupFlags.initialized = false
        MigrationState.ready = false
    }

    /**
     * setup() carries the activity through create, start and resume and makes it visible, so its
     * views are shown and nodes() can find them.
     */
    private fun launch(): ActivityController<CalveraMainActivity> =
        Robolectric.buildActivity(CalveraMainActivity::class.java, Intent(app, CalveraMainActivity::class.java)).setup()

    /**
     * Teardown sits in finally so a failing assertion still destroys the activity; the isDestroyed
     * check skips it when the block already destroyed it.
     */
    private fun ActivityController<CalveraMainActivity>.use(block: (CalveraMainActivity) -> Unit) {
        try {
            block(get())
        } finally {
            if (!get().isDestroyed) pause().stop().destroy()
        }
    }

    /**
     * Tries up to 100 times; after each miss it sleeps 20 ms for background threads and gives 50
     * ms each to the main looper and the compose clock, about 5 s of simulated time in all. The
     * last check's result is returned for the caller to assert.
     */
    private fun eventually(condition: () -> Boolean): Boolean {
        repeat(100) {
            if (condition()) return true
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            // Effects and their delays run on the composition's test clock.
            compose.mainClock.advanceTimeBy(50)
            compose.waitForIdle()
        }
        return condition()
    }

    /**
     * Searches every window WindowManagerGlobal lists, so dialogs are covered as well as the
     * activity; only shown views are entered, and each Compose root adds its whole tree, parents
     * before children.
     */
    private fun nodes(): List<SemanticsNode> {
        fun roots(view: View): List<SemanticsNode> = when {
            !view.isShown -> emptyList()
            view is ViewRootForTest -> listOf(view.semanticsOwner.rootSemanticsNode)
            view is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
            else -> emptyList()
        }
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        val windows = WindowManagerGlobal.getInstance().let { global -> global.viewRootNames.map { global.getRootView(it) } }
        return windows.flatMap { roots(it) }.flatMap { all(it) }
    }

    /**
     * Text and content descriptions are merged, so an icon is found by its description just as a
     * button is found by its text.
     */
    private fun SemanticsNode.labels(): List<String> =
        config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    /**
     * Counts nodes, not occurrences: the same idiom shown in two home sections counts as two.
     */
    private fun count(label: String) = nodes().count { node -> node.labels().any { it == label } }

    private fun shows(label: String) = eventually { count(label) > 0 }

    /**
     * Takes the last clickable match, which is the deepest node of the last window walked. It then
     * runs ten rounds of 50 ms of looper and clock time so the click's effects settle.
     */
    private fun click(label: String) {
        assertTrue(label, shows(label))
        val node = nodes().last { node -> node.labels().any { it == label } && node.config.getOrNull(SemanticsActions.OnClick) != null }
        node.config[SemanticsActions.OnClick].action!!.invoke()
        repeat(10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            compose.mainClock.advanceTimeBy(50)
            compose.waitForIdle()
        }
    }

    private fun type(text: String) {
        // Replaces the whole text of the first editable node, so a second call swaps the query; no
        // waiting here, the following shows() does it.
        val node = nodes().first { it.config.getOrNull(SemanticsActions.SetText) != null }
        node.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
    }

    /**
     * Null when no page is visible, and also when more than one visible page is added.
     */
    private fun CalveraMainActivity.page(): CalveraHomeFragment? =
        supportFragmentManager.fragments.filterIsInstance<CalveraHomeFragment>().singleOrNull { it.isAdded && !it.isHidden }

    /**
     * The data of the last loadDataWithBaseURL call as Robolectric's shadow records it; null
     * before any load.
     */
    private fun CalveraMainActivity.pageHtml(): String? =
        page()?.webView?.let { shadowOf(it).lastLoadDataWithBaseURL }?.data

    private fun agree() {
        prefs.edit().putBoolean("privacy_agreed", true).putString("privacy_policy_version", "2026-08-25").commit()
    }

    @Test
    fun disagreeAndConfirmFinishes() {
        // Without agree() the consent dialog appears; disagreeing alone must not finish, and only
        // confirming does.
        launch().use { activity ->
            click(app.getString(R.string.consent_disagree))
            assertFalse(activity.isFinishing)
            click(app.getString(R.string.action_confirm))
            assertTrue(activity.isFinishing)
        }
    }

    @Test
    fun typingPartOfAnIdiomListsItAndNoMatchShowsTheEmptyState() {
        agree()
        launch().use {
            // Clicking the search hint moves from home to the search page, where type() finds the
            // text field.
            click(app.getString(R.string.calvera_search_hint))
            type("心想")
            assertTrue(shows("心想事成"))
            assertFalse(shows(app.getString(R.string.search_no_result)))

            // The new query replaces the old one, so the empty state must appear and the earlier
            // match must go.
            type("无此成语")
            assertTrue(shows(app.getString(R.string.search_no_result)))
            assertFalse(shows("心想事成"))
        }
    }

    @Test
    fun anOpenedIdiomShowsItsPinyinAndMeaningAndNextMovesAlongTheList() {
        agree()
        launch().use { activity ->
            click(app.getString(R.string.calvera_search_hint))
            type("心")
            val idioms = AppContainer.requireStoreFactory().calveraRepository.value as CalveraRepository
            // Expected order comes from the same searchCalvera the page uses, so listed[0] and
            // listed[1] are its first two rows; findByName supplies pinyin and meaning.
            val listed = CalveraSearchFragment.searchCalvera("心").map { idioms.findByName(it.name)!! }
            assertTrue(listed.size > 1)
            click(listed[0].name)
            assertTrue(eventually { activity.pageHtml()?.contains(listed[0].name) == true })
            val html = activity.pageHtml()!!
            assertTrue(html.contains(listed[0].pinyin) && html.contains(listed[0].meaning!!))

            // The button with this label must load listed[1], checked through its meaning in the
            // page HTML.
            click("\u4e0b\u4e00\u4e2a")
            assertTrue(eventually { activity.pageHtml()?.contains(listed[1].meaning!!) == true })
        }
    }

    @Test
    fun favouriteOnAndOffChangesTheStoreAndTheHomeSection() {
        agree()
        launch().use { activity ->
            val favorites = { AppContainer.requireStoreFactory().historyFor("calvera_favorite") }
            click(app.getString(R.string.calvera_search_hint))
            type("心想")
            click("心想事成")
            // The page adds it to the history section of home.
            assertTrue(eventually { activity.pageHtml() != null })

            click(app.getString(R.string.section_favorite))
            // The lambda reads the favourite store again on each check, so it sees the current
            // state.
            assertTrue(eventually { favorites().exists("心想事成") })
            activity.handleBackPress()
            activity.handleBackPress()
            // Two back presses return to home, where the idiom now sits in both the history and
            // the favourite sections, hence two nodes.
            assertTrue(eventually { count("心想事成") == 2 })

            // Reopens the page directly by id rather than through search.
            activity.navigateToCalveraDetailById("心想事成")
            assertTrue(eventually { activity.pageHtml() != null })
            click(app.getString(R.string.section_favorite))
            assertTrue(eventually { !favorites().exists("心想事成") })
            activity.handleBackPress()
            // Once it is removed from favourites, only the history entry is left.
            assertTrue(eventually { count("心想事成") == 1 })
        }
    }
}
