/*
 * Drives the idiom page under Robolectric at a fixed phone screen size. A deep link opens the main
 * activity on one idiom, and the test waits until that page's WebView has received its HTML. It
 * then hands link taps and selection-menu choices to the WebView's client, and checks which
 * fragment, activity or page load follows. Before each test, the process-wide start flags are
 * cleared and the privacy agreement is stored as accepted. Waiting is done by polling loops that
 * advance the main looper and Compose until a condition holds.
 */
package app.calvera.ui

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.ActionMode
import android.view.Menu
import android.webkit.WebView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import app.calvera.AppContainer
import app.calvera.state.LoadState
import app.config.MigrationState
import app.config.StartupFlags
import app.iap.CalveraPurchaseFragment
import app.ui.linkRequest
import com.zalleren.android.ui.calvera.CalveraMainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenu
import java.time.Duration

/** The idiom page's in-page links and text selection, from a deep link to an idiom. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class CalveraEntryLinksTest {
    /**
     * createEmptyComposeRule lets Compose assertions run against content that the activity sets
     * itself, since the test launches the activity through Robolectric.
     */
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
        // Stores the privacy agreement as accepted. commit is used so the write has finished
        // before the test launches the activity.
        app.getSharedPreferences("calvera_preferences", Context.MODE_PRIVATE).edit()
            .putBoolean("privacy_agreed", true).putString("privacy_policy_version", "2026-08-25").commit()
    }

    private fun settle() {
        // Each of the ten steps sleeps 10 ms of real time, runs 50 ms of main-looper time and
        // waits for Compose to go idle. This lets background work post its results and lets the
        // main thread and the UI handle them.
        repeat(10) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            compose.waitForIdle()
        }
    }

    private fun eventually(condition: () -> Boolean): Boolean {
        // Each round is one settle of ten steps, so the limit is 3000 steps: about 30 s of real
        // sleep and 150 s of looper time, with one final check after the last round.
        repeat(300) {
            if (condition()) return true
            settle()
        }
        return condition()
    }

    /**
     * Only fragments that are added and not hidden count as shown, and the tests take the last of
     * them as the page opened most recently.
     */
    private fun shown(activity: CalveraMainActivity): List<Fragment> =
        activity.supportFragmentManager.fragments.filter { it.isAdded && !it.isHidden }

    /** Opens the page of [idiom] through the app's deep link and runs [block] on its view. */
    private fun onIdiomPage(idiom: String, block: (CalveraMainActivity, WebView) -> Unit) {
        // setClassName sends the deep-link intent straight to the main activity. setup() takes the
        // activity through create, start and resume.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("huadictchengyuzhs://calvera/$idiom")).setClassName(app, CalveraMainActivity::class.java.name)
        val controller = Robolectric.buildActivity(CalveraMainActivity::class.java, intent).setup()
        try {
            val activity = controller.get()
            // The idiom's page is looked up by a fragment tag built from the idiom.
            val page = { activity.supportFragmentManager.findFragmentByTag("CalveraHomeFragment_$idiom") as CalveraHomeFragment? }
            // Loading happens later than setup, so the test polls until the WebView has received
            // HTML through loadDataWithBaseURL before it runs the block.
            assertTrue(eventually { page()?.webView?.let { shadowOf(it).lastLoadDataWithBaseURL } != null })
            block(activity, page()!!.webView!!)
        } finally {
            // The activity is torn down even when an assertion fails, so a failed test does not
            // leave it running for the next one.
            controller.pause().stop().destroy()
        }
    }

    /** The page taps a link: the request goes to the WebView's client as the WebView would send it. */
    private fun tap(view: WebView, url: String): Boolean {
        // A true result from shouldOverrideUrlLoading means the app took the link over; false
        // leaves loading to the WebView itself.
        val handled = shadowOf(view).webViewClient.shouldOverrideUrlLoading(view, linkRequest(url))
        settle()
        return handled
    }

    /** Selects [text] in the page and picks the selection menu's item [itemId]; true when it is handled. */
    private fun chooseFromSelectionMenu(activity: CalveraMainActivity, page: WebView, text: String, itemId: Int): Boolean {
        val view = page as SelectableWebView
        // The page script reports the selection through the bridge it calls "Android".
        (shadowOf(view).getJavascriptInterface("Android") as SelectionBridge).setSelectedText(text)
        // The action-mode callback is built directly and given a Robolectric menu, so the test
        // sees the items that the callback adds for a selection.
        val callback = SelectionActionModeCallback(view, null, 0)
        val menu: Menu = RoboMenu(activity)
        assertTrue(callback.onCreateActionMode(null, menu))
        assertNotNull(menu.findItem(2002))
        // The return value reports whether the callback handled the chosen menu item.
        return callback.onActionItemClicked(null as ActionMode?, menu.findItem(itemId))
    }

    /**
     * The search page gets its query as the initialSearchText argument. Null means no search page
     * is shown.
     */
    private fun searchText(activity: CalveraMainActivity): String? =
        shown(activity).filterIsInstance<CalveraSearchFragment2>().lastOrNull()?.arguments?.getString("initialSearchText")

    @Test
    fun searchLinkOpensTheSearchPage() {
        onIdiomPage("水落石出") { activity, page ->
            assertTrue(tap(page, "zalleren://calvera/more/心想"))
            // The newest search page must carry the word from the link's last path segment.
            assertEquals("心想", searchText(activity))
        }
    }

    @Test
    fun idiomLinkOpensThatIdiomInThePage() {
        onIdiomPage("水落石出") { _, page ->
            assertTrue(tap(page, "talvavex://calvera/一心一意"))
            // The idiom link reloads the same WebView, and the new HTML contains the linked
            // idiom's meaning text.
            assertTrue(eventually { shadowOf(page).lastLoadDataWithBaseURL.data.contains("形容心思专一") })
        }
    }

    @Test
    fun selectedTextOpensALookupFromTheSelectionMenu() {
        onIdiomPage("水落石出") { activity, page ->
            assertTrue(chooseFromSelectionMenu(activity, page, "心想", 2001))
            settle()
            // Choosing item 2001 on the selected text opens the same search page that a more link
            // opens.
            assertEquals("心想", searchText(activity))
        }
    }

    @Test
    fun wordLookedUpFromTheSelectionCanBeLeftWithBackAndReachedAgainWithForward() {
        onIdiomPage("水落石出") { activity, page ->
            chooseFromSelectionMenu(activity, page, "一心一意", 2002)
            // Item 2002 loads the selected idiom into the page itself instead of opening a search
            // page.
            assertTrue(eventually { shadowOf(page).lastLoadDataWithBaseURL.data.contains("形容心思专一") })
            // The history buttons are found by their content descriptions. After going back from
            // the looked-up idiom, forward appears and back is gone, because the page is at the
            // start of its history again.
            compose.onNodeWithContentDescription("后退").performClick()
            settle()
            compose.onNodeWithContentDescription("前进").assertExists()
            compose.onNodeWithContentDescription("后退").assertDoesNotExist()
        }
    }

    @Test
    fun favoriteLinkTogglesTheIdiomInTheFavourites() {
        onIdiomPage("水落石出") { _, page ->
            val favorites = AppContainer.requireStoreFactory().historyFor("calvera_favorite")
            tap(page, "zalleren://favorite")
            // The favourite link toggles: the first tap adds the current idiom to the
            // calvera_favorite store and the second removes it. eventually waits for each store
            // write.
            assertTrue(eventually { favorites.exists("水落石出") })
            tap(page, "zalleren://favorite")
            assertTrue(eventually { !favorites.exists("水落石出") })
        }
    }

    @Test
    fun upgradeLinksOpenTheProScreen() {
        onIdiomPage("水落石出") { activity, page ->
            assertTrue(tap(page, "zalleren://calvera-upgrade"))
            assertTrue(shown(activity).last() is CalveraPurchaseFragment)
            // Back removes the purchase screen before the bundled upgrade page URL is tried.
            activity.onBackPressedDispatcher.onBackPressed()
            settle()
            // A bundled upgrade page URL is handled as an upgrade link and opens the same purchase
            // screen.
            assertTrue(tap(page, "file:///android_asset/web/publish/CalveraZhsStandard-to-CalveraZhsPro.html"))
            assertTrue(shown(activity).last() is CalveraPurchaseFragment)
        }
    }

    @Test
    fun bundledPagesAndCharacterLinksOpenTheirViewsOtherLinksGoToAnExternalView() {
        onIdiomPage("水落石出") { activity, page ->
            assertFalse(tap(page, "file:///android_asset/web/publish/privacy.html"))
            // The privacy page just above returned false, so the WebView loads it itself. This
            // bundled list page instead opens in its own fragment, with its URL passed as
            // index_url.
            assertTrue(tap(page, "file:///android_asset/web/hanzi-list.html"))
            assertEquals("file:///android_asset/web/hanzi-list.html", shown(activity).filterIsInstance<CalveraFragment2>().single().arguments?.getString("index_url"))
            activity.onBackPressedDispatcher.onBackPressed()
            settle()
            assertTrue(tap(page, "zalleren://ciyu/一心"))
            // A word link starts another activity with a rewritten deep-link URI. Uri.decode turns
            // the percent-encoded word back into characters for the comparison.
            assertEquals("huadictzidianzhs://ciyu/一心", Uri.decode(shadowOf(activity).nextStartedActivity.dataString))
            assertTrue(tap(page, "https://example.org/page"))
            // Any other URL is handed to an outside activity unchanged.
            assertEquals("https://example.org/page", shadowOf(activity).nextStartedActivity.dataString)
        }
    }
}
