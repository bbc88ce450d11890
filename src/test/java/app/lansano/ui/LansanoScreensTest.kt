/*
 * Checks search, stored lists and the entry page of LansanoMainActivity, each opened either as a
 * plain launch or through a deep link. Unlike the other UI tests here, start loads AppContainer
 * itself before any activity exists, so test bodies can use stores, seed favourites or mark
 * purchases before calling open. open builds the activity, gives it a fixed settle, runs the body
 * and destroys the activity in finally. Assertions read Compose nodes by tag or text, the stores,
 * and the HTML last handed to the entry page's WebView.
 */
package app.lansano.ui

import androidx.compose.ui.test.ExperimentalTestApi
import kotlinx.coroutines.test.StandardTestDispatcher
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import app.calvera.AppContainer
import app.calvera.model.EntryEntity
import app.calvera.state.LoadState
import com.zalleren.android.R
import com.zalleren.android.ui.lansano.LansanoMainActivity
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
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Search, result lists, history and favourites, and the entry page, reached from the Lansano activity. */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class LansanoScreensTest {
    @get:Rule
    // Effects resume on the test's thread, as they resume on the main thread of a device, and
    // not on the IO threads they wait for.
    val compose = createEmptyComposeRule(StandardTestDispatcher())

    /**
     * The application context, used to build intents and to load AppContainer.
     */
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Before
    fun start() {
        // The flags are reset first, so the two initialize calls below load the container again
        // for this test.
        AppContainer.initialized = false
        AppContainer.fullyInitialized = false
        AppContainer.containerState.value = LoadState.NOT_INITIALIZED
        // The Compose clock moves only inside settle.
        compose.mainClock.autoAdvance = false
        context.getSharedPreferences("lansano_preferences", Context.MODE_PRIVATE).edit()
            .putBoolean("privacy_agreed", true).putString("privacy_policy_version", "2026-08-25").commit()
        // Loaded in this order before any activity is built, so stores are ready in the test body.
        AppContainer.initializeBase(context)
        AppContainer.initialize(context)
    }

    /**
     * Ten rounds, 1 s of virtual time, with no exit condition; anything checked right after open
     * or an action must be ready within that time.
     */
    private fun settle() {
        repeat(10) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            compose.mainClock.advanceTimeBy(100)
            Thread.sleep(20)
        }
    }

    /**
     * A null uri gives a plain launch to home; otherwise the uri arrives as an ACTION_VIEW deep
     * link aimed straight at LansanoMainActivity.
     */
    private fun open(uri: String?, block: (LansanoMainActivity) -> Unit) {
        val intent = if (uri == null) Intent(context, LansanoMainActivity::class.java)
        else Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setClass(context, LansanoMainActivity::class.java)
        val controller = Robolectric.buildActivity(LansanoMainActivity::class.java, intent).setup()
        try {
            // open does not wait for READY, so this fixed settle is all the time the activity gets
            // before the body runs.
            settle()
            block(controller.get())
        } finally {
            controller.pause().stop().destroy()
            ShadowLooper.idleMainLooper()
        }
    }

    @Test
    fun typedQueryListsSampleEntriesAndUnknownQueryShowsTheEmptyState() {
        open(null) {
            // home_search opens the search screen with its input field.
            compose.onNodeWithTag("home_search").performClick()
            settle()
            // Typing 心 lists matching entries such as 一心 before anything is submitted.
            compose.onNodeWithTag("search_field").performTextInput("心")
            settle()
            // The typed text lists the matching entries at once; submitting opens the result list.
            compose.onNodeWithText("一心").assertExists()
            // Submitting from the keyboard opens the result list, which still shows 一心 and no
            // empty-state text.
            compose.onNodeWithTag("search_field").performImeAction()
            settle()
            assertTrue(it.supportFragmentManager.fragments.any { f -> f is LansanoSearchFragment && f.isAdded })
            compose.onNodeWithText("一心").assertExists()
            compose.onNodeWithText(context.getString(R.string.search_no_result)).assertDoesNotExist()
        }
        // A second activity opened by a search deep link for a query with no matches shows the
        // empty state.
        open("huadictzidianzhs://search/zzzz") {
            compose.onNodeWithText(context.getString(R.string.search_no_result)).assertExists()
        }
    }

    @Test
    fun storedListsShowTheStoreAndBatchDeleteRemovesRows() {
        // Two words are saved into the favourites store before home is built, so home starts with
        // them.
        val favourites = AppContainer.requireStoreFactory().historyFor("lansano_favorite")
        favourites.saveEntry(EntryEntity(entryId = "c001", name = "一心", pinyin = "yī xīn", entryType = "ciyu"))
        favourites.saveEntry(EntryEntity(entryId = "c002", name = "心意", pinyin = "xīn yì", entryType = "ciyu"))
        open(null) {
            // The favourites section of home opens the whole list.
            compose.onNodeWithText(context.getString(R.string.favorite_title)).performClick()
            settle()
            assertTrue(it.supportFragmentManager.fragments.any { f -> f is LansanoSearchFragment && f.isAdded })
            compose.onNodeWithText("一心").assertExists()
            compose.onNodeWithText("心意").assertExists()
            // Edit mode makes rows selectable; clicking 一心 selects it, and delete removes only the
            // selection.
            compose.onNodeWithContentDescription(context.getString(R.string.edit_list)).performClick()
            settle()
            compose.onNodeWithText("一心").performClick()
            compose.onNodeWithContentDescription(context.getString(R.string.delete_selected)).performClick()
            settle()
            compose.onNodeWithText("一心").assertDoesNotExist()
            compose.onNodeWithText("心意").assertExists()
        }
        // These checks run after the activity is destroyed, so they prove the delete reached the
        // store and not just the list on screen.
        assertFalse(favourites.exists("一心"))
        assertTrue(favourites.exists("心意"))
    }

    @Test
    fun entryPageLoadsTheBuiltHtmlAndTheFavouriteToggleWritesTheStore() {
        open("huadictzidianzhs://hanzi/人") { activity ->
            val page = activity.supportFragmentManager.fragments.filterIsInstance<LansanoResultFragment>().single()
            val html = shadowOf(page.webView!!).lastLoadDataWithBaseURL
            // The page HTML is loaded against the bundled web folder.
            assertEquals("file:///android_asset/web/", html.baseUrl)
            assertTrue(html.data.contains("能制造和使用工具进行劳动的高等动物"))
            // The page carries both the definition and the pinyin of 人.
            assertTrue(html.data.contains("rén"))
            // Opening an entry records it in the history store, under the key lansano_history.
            assertTrue(AppContainer.requireStoreFactory().historyFor("lansano_history").exists("人"))

            val favourites = AppContainer.requireStoreFactory().historyFor("lansano_favorite")
            // favorite_toggle is a Compose control outside the page; two clicks add 人 to the
            // favourites and remove it again.
            compose.onNodeWithTag("favorite_toggle").performClick()
            settle()
            assertTrue(favourites.exists("人"))
            compose.onNodeWithTag("favorite_toggle").performClick()
            settle()
            assertFalse(favourites.exists("人"))
        }
    }

    @Test
    fun wordPageShowsTheUpgradePageUntilWordsAreUnlockedThenItsPinyinAndMeaning() {
        open("huadictzidianzhs://ciyu/一心") { activity ->
            val page = activity.supportFragmentManager.fragments.filterIsInstance<LansanoResultFragment>().single()
            // While the words are locked, the word page omits the meaning of 一心.
            assertFalse(shadowOf(page.webView!!).lastLoadDataWithBaseURL.data.contains("专心，全心全意"))
        }
        // Marking the product bought in the task store between the two opens is all it takes for
        // the second page to show the word.
        AppContainer.requireTaskStore().markPurchased("com.zalleren.LansanoZhsStandard.Ciyu")
        open("huadictzidianzhs://ciyu/一心") { activity ->
            val page = activity.supportFragmentManager.fragments.filterIsInstance<LansanoResultFragment>().single()
            val html = shadowOf(page.webView!!).lastLoadDataWithBaseURL.data
            assertTrue(html.contains("yī xīn"))
            assertTrue(html.contains("专心，全心全意；齐心。"))
        }
    }

    @Test
    fun entryPageOfAResultListStepsToTheNextEntry() {
        open(null) { activity ->
            val dictionary = AppContainer.requireCalveraStore()
            val list = listOf(dictionary.findEntry("人", "hanzi")!!, dictionary.findEntry("大", "hanzi")!!)
            // The list holds 人 then 大; opening it through showFragment lands on the first entry's
            // page.
            activity.showFragment(SearchFragmentFactory.newInstanceWithEntries("人", list), true, false)
            settle()
            val page = activity.supportFragmentManager.fragments.filterIsInstance<LansanoResultFragment>().single()
            assertTrue(shadowOf(page.webView!!).lastLoadDataWithBaseURL.data.contains("能制造和使用工具"))
            // entry_previous is present because the page belongs to a list.
            compose.onNodeWithTag("entry_previous").assertExists()
            // entry_next reloads the same WebView with 大, the second entry of the list.
            compose.onNodeWithTag("entry_next").performClick()
            settle()
            assertTrue(shadowOf(page.webView!!).lastLoadDataWithBaseURL.data.contains("在体积、面积、数量"))
        }
    }
}
