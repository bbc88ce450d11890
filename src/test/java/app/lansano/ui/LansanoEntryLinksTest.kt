/*
 * Opens LansanoMainActivity under Robolectric through a deep link to an entry and checks what each
 * kind of link tapped in the entry page does: which fragment ends up on top, what the WebView
 * shows, what the favourites store holds, or which activity is started. freshProcess clears the
 * process-wide flags before each test so the activity builds AppContainer again. onEntryPage
 * builds the activity, waits until the container is READY and a LansanoResultFragment with a
 * WebView is on top, runs the test body, and destroys the activity even when an assertion fails.
 * Taps bypass the page script: tap hands a request straight to the WebView's client and then
 * settles the loopers and the Compose clock, so results are read only after settle or eventually.
 */
package app.lansano.ui

import androidx.compose.ui.test.ExperimentalTestApi
import kotlinx.coroutines.test.StandardTestDispatcher
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.webkit.WebView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import app.calvera.AppContainer
import app.calvera.state.LoadState
import app.calvera.ui.SelectionActionModeCallback
import app.config.MigrationState
import app.config.StartupFlags
import app.iap.IapPurchaseFragment
import app.iap.PurchaseFragment
import app.ratedialog.StringResources
import app.ui.linkRequest
import com.zalleren.android.ui.lansano.LansanoMainActivity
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.fakes.RoboMenu
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The Lansano entry page's in-page links and text selection, from a deep link to an entry. */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class LansanoEntryLinksTest {
    @get:Rule
    // Effects resume on the test's thread, as they resume on the main thread of a device, and
    // not on the IO threads they wait for.
    val compose = createEmptyComposeRule(StandardTestDispatcher())

    /**
     * The application context, used to build intents and to reach the shared preferences the app
     * reads.
     */
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Before
    fun freshProcess() {
        // These static flags outlive a single test in the same JVM, so they are reset here;
        // otherwise the next activity would find AppContainer already marked initialized and would
        // not load again.
        AppContainer.initialized = false
        AppContainer.fullyInitialized = false
        AppContainer.containerState.value = LoadState.NOT_INITIALIZED
        StringResources.initialized = false
        StartupFlags.initialized = false
        MigrationState.ready = false
        // With autoAdvance off, the Compose clock moves only when settle advances it, so
        // recompositions and animations keep pace with the main looper.
        compose.mainClock.autoAdvance = false
        // Marks the privacy policy as agreed; commit writes synchronously, so the values are in
        // place before any activity is built in the test.
        context.getSharedPreferences("lansano_preferences", Context.MODE_PRIVATE).edit()
            .putBoolean("privacy_agreed", true).putString("privacy_policy_version", "2026-08-25").commit()
    }

    /**
     * One call runs 15 rounds of 100 ms main-looper time and 100 ms Compose time, 1.5 s of virtual
     * time in all; the 20 ms real sleep gives background threads time to post their results, about
     * 300 ms of wall time per call.
     */
    private fun settle() {
        repeat(15) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            compose.mainClock.advanceTimeBy(100)
            Thread.sleep(20)
        }
    }

    /**
     * Checks the condition before each settle, up to 100 times, then once more: at most 1,500
     * rounds, or 150 s of virtual time. It returns false instead of throwing, so the caller's
     * assertTrue reports the failure.
     */
    private fun eventually(condition: () -> Boolean): Boolean {
        repeat(100) {
            if (condition()) return true
            settle()
        }
        return condition()
    }

    /** Opens the entry page of [name] through the app's deep link and runs [block] on it. */
    private fun onEntryPage(name: String, block: (LansanoMainActivity, WebView) -> Unit) {
        // setClass sends the deep link straight to LansanoMainActivity, so intent-filter
        // resolution plays no part.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("huadictzidianzhs://hanzi/$name")).setClass(context, LansanoMainActivity::class.java)
        // setup drives the activity through create, start, postCreate, resume and visible before
        // returning.
        val controller: ActivityController<LansanoMainActivity> = Robolectric.buildActivity(LansanoMainActivity::class.java, intent).setup()
        try {
            // Both parts must hold together: the container finishes loading first, and only after
            // that does the entry fragment replace whatever was on top.
            assertTrue(eventually { AppContainer.containerState.value == LoadState.READY && top(controller.get()) is LansanoResultFragment })
            val page = top(controller.get()) as LansanoResultFragment
            // The fragment's webView stays null until its view exists, so this waits before the
            // page is handed to the body with !!.
            assertTrue(eventually { page.webView != null })
            block(controller.get(), page.webView!!)
        } finally {
            // Runs in finally, so a failing assertion still tears the activity down and the next
            // test starts without it.
            controller.pause().stop().destroy()
            // Runs the work that destroy posted to the main looper.
            ShadowLooper.idleMainLooper()
        }
    }

    /**
     * Takes the last fragment in the manager's list that is added, attached and not hidden; null
     * when there is none. The tests cast it or compare it against an expected type.
     */
    private fun top(activity: LansanoMainActivity): Fragment? =
        activity.supportFragmentManager.fragments.lastOrNull { it.isAdded && !it.isDetached && !it.isHidden }

    /** The page taps a link: the request goes to the WebView's client as the WebView would send it. */
    private fun tap(view: WebView, url: String): Boolean {
        // Calls the client's shouldOverrideUrlLoading directly with the request built by
        // linkRequest. true means the client handled the link itself; false means the WebView
        // would load it on its own.
        val handled = shadowOf(view).webViewClient.shouldOverrideUrlLoading(view, linkRequest(url))
        settle()
        return handled
    }

    /**
     * The HTML from the last loadDataWithBaseURL call; null when the view is null or nothing has
     * been loaded that way yet.
     */
    private fun shownPage(view: WebView?): String? = view?.let { shadowOf(it).lastLoadDataWithBaseURL?.data }

    @Test
    fun moreLinkOpensTheSearchList() {
        // The link's last path segment becomes the search list's initialSearchText; here the tap
        // on the "more" link for 心 opens a list seeded with 心.
        onEntryPage("人") { activity, page ->
            assertTrue(tap(page, "zalleren://hanzi/more/心"))
            val list = top(activity)
            assertTrue(list is LansanoSearchFragment)
            assertEquals("心", list!!.arguments?.getString("initialSearchText"))
        }
    }

    @Test
    fun entryLinkOpensThatEntryInThePage() {
        onEntryPage("人") { _, page ->
            assertTrue(eventually { shownPage(page)?.contains("能制造和使用工具") == true })
            // As on a device, the WebView keeps the pages it showed and reports each finished load.
            shadowOf(page).setCanGoBack(true)
            shadowOf(page).performSuccessfulPageLoadClientCallbacks()
            // A link with a different custom scheme is still handled in place: the 水 entry
            // replaces 人 in the same WebView.
            assertTrue(tap(page, "talvavex://hanzi/水"))
            assertTrue(eventually { shownPage(page)?.contains("无色无味的液体") == true })
            // The HTML is loaded against the bundled web folder, so relative paths inside the page
            // resolve to assets.
            assertEquals("file:///android_asset/web/", shadowOf(page).lastLoadDataWithBaseURL.baseUrl)
            // Once the title scrolls away the bar offers back, which shows the entry visited before.
            tap(page, "zalleren://title-gone")
            // entry_back is a Compose node in the bar, not part of the WebView; clicking it must
            // bring the 人 entry back.
            compose.onNodeWithTag("entry_back").performClick()
            assertTrue(eventually { shownPage(page)?.contains("能制造和使用工具") == true })
        }
    }

    @Test
    fun entryNotInTheDatabaseDoesNotThrow() {
        // The 龘 entry serves only as a starting page here; the ciyu link names a word that is not
        // in the database.
        onEntryPage("龘") { activity, page ->
            assertTrue(tap(page, "zalleren://ciyu/不在词典"))
            assertTrue(top(activity) is LansanoResultFragment)
            // The comparison with == true treats a null page as not showing the word, so the
            // assertion passes whether or not any HTML was loaded.
            assertFalse(shownPage(page)?.contains("不在词典") == true)
        }
    }

    @Test
    fun favoriteLinkTogglesTheEntryInTheFavourites() {
        onEntryPage("人") { _, page ->
            val favorites = AppContainer.requireStoreFactory().historyFor("lansano_favorite")
            // The favourite link needs a shown entry to act on, so this waits for the page first.
            assertTrue(eventually { shownPage(page) != null })
            // Two taps toggle: the first adds 人 to the favourites and the second removes it; each
            // result is awaited because the store is written asynchronously.
            tap(page, "zalleren://favorite")
            assertTrue(eventually { favorites.exists("人") })
            tap(page, "zalleren://favorite")
            assertTrue(eventually { !favorites.exists("人") })
        }
    }

    @Test
    fun bundledPagesAndUpgradeLinksOpenTheirScreensOtherFilesLoadInPlace() {
        onEntryPage("人") { activity, page ->
            assertFalse(tap(page, "file:///android_asset/web/publish/privacy.html"))
            // The list page opens IndexFragment instead and passes it the tapped URL under
            // index_url.
            assertTrue(tap(page, "file:///android_asset/web/hanzi-list.html"))
            val index = top(activity)
            assertTrue(index is IndexFragment)
            assertEquals("file:///android_asset/web/hanzi-list.html", index!!.arguments?.getString("index_url"))

            // The upgrade page and the upgrade scheme link both open PurchaseFragment.
            assertTrue(tap(page, "file:///android_asset/web/publish/LansanoZhsStandard-to-LansanoZhsPro-UPGRADE.html"))
            assertTrue(top(activity) is PurchaseFragment)
            assertTrue(tap(page, "zalleren://upgrade"))
            assertTrue(top(activity) is PurchaseFragment)
            // The stroke page opens IapPurchaseFragment, which receives the tapped URL under
            // index_url as IndexFragment does.
            assertTrue(tap(page, "file:///android_asset/web/stroke-zhs.html"))
            val stroke = top(activity)
            assertTrue(stroke is IapPurchaseFragment)
            assertEquals("file:///android_asset/web/stroke-zhs.html", stroke!!.arguments?.getString("index_url"))
        }
    }

    @Test
    fun proLinksInAStandardBuildAskForThePurchaseWhileWordsAreLocked() {
        onEntryPage("人") { activity, page ->
            assertEquals("LansanoZhsStandard", AppContainer.requireAppInfoProvider().getAppInfo().id)
            // In this edition, a link to a word in the Pro scheme opens PurchaseFragment rather
            // than the word.
            assertTrue(tap(page, "huadictzidianzhspro://ciyu/一心"))
            assertTrue(top(activity) is PurchaseFragment)
        }
    }

    @Test
    fun idiomAndSiblingAppLinksOpenThoseAppsOtherLinksGoToAnExternalView() {
        onEntryPage("人") { activity, page ->
            assertTrue(tap(page, "zalleren://calvera/一心一意"))
            // Uri.decode lets the comparison hold whether or not the started intent's data is
            // percent-encoded. nextStartedActivity removes the intent from the queue, so each
            // check reads the next start.
            assertEquals("huadictchengyuzhs://calvera/一心一意", Uri.decode(shadowOf(activity).nextStartedActivity.dataString))
            assertTrue(tap(page, "huadictchengyuzhs://calvera/三心二意"))
            assertEquals("huadictchengyuzhs://calvera/三心二意", Uri.decode(shadowOf(activity).nextStartedActivity.dataString))
            // A web link is neither rewritten nor opened in the page; it goes out as a plain
            // ACTION_VIEW intent with the same URL.
            assertTrue(tap(page, "https://example.org/page"))
            val started = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, started.action)
            assertEquals("https://example.org/page", started.dataString)
        }
    }

    @Test
    fun selectedTextOpensALookupFromTheSelectionMenu() {
        onEntryPage("人") { activity, page ->
            val view = page as SelectableWebView
            // The page script reports the selection through the bridge it calls "Android".
            (shadowOf(view).getJavascriptInterface("Android") as SelectionBridge).setSelectedText("心")
            // The callback is built directly around the page's view, so the test drives the action
            // mode itself.
            val callback = SelectionActionModeCallback(view, null, 1)
            val menu: Menu = RoboMenu(activity)
            // onCreateActionMode fills the menu and must return true for the selection menu to
            // appear.
            assertTrue(callback.onCreateActionMode(null, menu))
            // The lookup item is found by its id; the item checked on the next line must also be
            // present.
            val lookup: MenuItem = menu.findItem(1001)
            assertNotNull(menu.findItem(1002))
            // With 心 reported as the selection, choosing lookup returns true and, once settled,
            // opens the search list seeded with 心.
            assertTrue(callback.onActionItemClicked(null as ActionMode?, lookup))
            settle()
            val list = top(activity)
            assertTrue(list is LansanoSearchFragment)
            assertEquals("心", list!!.arguments?.getString("initialSearchText"))
        }
    }
}
