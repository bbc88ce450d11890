/*
 * Covers the home menu, settings, about, privacy, stroke lock and dictionary switch screens of
 * LansanoMainActivity, launched as the launcher would start it, with StandInBackend behind the
 * purchase. Every test starts with launchHome and moves through screens with menu or showFragment.
 * shown<T>() doubles as an assertion that exactly one visible fragment of that type exists, and
 * loadedUrl reads the URL the fragment's WebView was asked to load. tearDown destroys the
 * activity, clears the app settings file, the token store and the task preferences, and rereads
 * AppSettings, so choices made in one test do not carry into the next.
 */
package app.lansano.ui

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.hasScrollAction
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import app.calvera.AppContainer
import app.calvera.state.LoadState
import app.calvera.theme.AppSettings
import app.calvera.theme.ScriptType
import app.iap.IapPurchaseFragment
import app.iap.PurchaseFragment
import androidx.core.os.bundleOf
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelpay.PayResp
import com.zalleren.android.platform.wxapi.WXEntryActivityImpl
import com.zalleren.android.platform.wxapi.WXPayEntryActivityImpl
import app.ratedialog.StringResources
import com.zalleren.android.R
import com.zalleren.android.ui.lansano.LansanoMainActivity
import com.zalleren.backend.StandInBackend
import org.junit.After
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Home menu, settings, about and privacy pages, reached from the launcher activity. */
@RunWith(RobolectricTestRunner::class)
class LansanoSettingsTest {
    /**
     * Unlike the other UI test classes, this rule is created without a StandardTestDispatcher.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Nullable, so tearDown can skip it when a test failed before launchHome.
     */
    private var controller: ActivityController<LansanoMainActivity>? = null
    /**
     * Started afresh in setUp for each test.
     */
    private lateinit var backend: StandInBackend

    @Before
    fun setUp() {
        backend = StandInBackend.start()
        // Resets the static flags so each launch loads AppContainer again.
        AppContainer.initialized = false
        AppContainer.fullyInitialized = false
        AppContainer.containerState.value = LoadState.NOT_INITIALIZED
        StringResources.initialized = false
        // The Compose clock moves only in settle and during scrollTo.
        compose.mainClock.autoAdvance = false
        context.getSharedPreferences("lansano_preferences", Context.MODE_PRIVATE).edit()
            .putBoolean("privacy_agreed", true).putString("privacy_policy_version", "2026-08-25").commit()
    }

    @After
    fun tearDown() {
        // Destroys the activity only if it exists and is not already destroyed.
        controller?.run { if (!get().isDestroyed) pause().stop().destroy() }
        ShadowLooper.idleMainLooper()
        // The font size chosen in settings is stored in this file, as the test below shows.
        context.getSharedPreferences("app_settings", Context.MODE_PRIVATE).edit().clear().commit()
        AppContainer.requireTaskStore().run {
            getTokenStore().preferences.edit().clear().commit()
            getPreferences().edit().clear().commit()
        }
        // Rereads AppSettings after the file has been cleared, so values kept in memory, such as
        // fontSize, do not outlast the test.
        AppSettings.loadSettings(context)
    }

    /**
     * Up to 15 rounds of 100 ms on both clocks plus a 20 ms real sleep, stopping after the first
     * round in which until holds; the default never holds, so a bare settle() runs all 1.5 s.
     */
    private fun settle(until: () -> Boolean = { false }) {
        repeat(15) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            compose.mainClock.advanceTimeBy(100)
            Thread.sleep(20)
            if (until()) return
        }
    }

    private fun launchHome(): LansanoMainActivity {
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val target = context.packageManager.getActivityInfo(launch.component!!, 0).targetActivity
        controller = Robolectric.buildActivity(LansanoMainActivity::class.java, Intent(launch).setComponent(ComponentName(context, target))).setup()
        // Up to four calls of 15 rounds each, 60 rounds in all, waiting for READY; once it holds,
        // each later call returns after one round.
        repeat(4) { settle { AppContainer.containerState.value == LoadState.READY } }
        settle()
        return controller!!.get()
    }

    /**
     * The clock advances on its own while scrolling, so performScrollToNode can run the scroll to
     * the end; afterwards it goes back to manual.
     */
    private fun scrollTo(text: String) {
        compose.mainClock.autoAdvance = true
        // onNode requires exactly one scrollable node on screen; a second one fails the lookup.
        compose.onNode(hasScrollAction()).performScrollToNode(hasText(text))
        compose.mainClock.autoAdvance = false
    }

    /**
     * Opens the home menu by its content description, then picks the item with the given label,
     * settling after each click.
     */
    private fun menu(label: Int) {
        compose.onNodeWithContentDescription(context.getString(R.string.home_menu)).performClick()
        settle()
        compose.onNodeWithText(context.getString(label)).performClick()
        settle()
    }

    /**
     * Searches the fragment's view tree depth first for the first WebView; !! fails if there is
     * none. lastLoadedUrl records loadUrl calls, unlike lastLoadDataWithBaseURL.
     */
    private fun loadedUrl(fragment: Fragment): String {
        fun find(view: android.view.View): android.webkit.WebView? = view as? android.webkit.WebView
            ?: (view as? android.view.ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
        return shadowOf(find(fragment.requireView())!!).lastLoadedUrl
    }

    /**
     * single throws unless exactly one fragment of type T is visible, so calling it is already an
     * assertion.
     */
    private inline fun <reified T : Fragment> LansanoMainActivity.shown(): T =
        supportFragmentManager.fragments.filterIsInstance<T>().single { it.isVisible }

    @Test
    fun homeMenuOpensPurchaseFavouritesSettingsHistoryAndAbout() {
        val activity = launchHome()
        // Each screen is left with a back press and a settle, so the next menu call finds home and
        // its menu again.
        menu(R.string.menu_purchase)
        activity.shown<PurchaseFragment>()
        activity.onBackPressedDispatcher.onBackPressed(); settle()
        menu(R.string.menu_favorite)
        // Favourites and history both open LansanoSearchFragment, told apart by the
        // initialSearchText values /favorite and /history.
        assertEquals("/favorite", activity.shown<LansanoSearchFragment>().requireArguments().getString("initialSearchText"))
        activity.onBackPressedDispatcher.onBackPressed(); settle()
        menu(R.string.menu_history)
        assertEquals("/history", activity.shown<LansanoSearchFragment>().requireArguments().getString("initialSearchText"))
        activity.onBackPressedDispatcher.onBackPressed(); settle()
        menu(R.string.menu_settings)
        activity.shown<DictionaryStoreFragment>()
        activity.onBackPressedDispatcher.onBackPressed(); settle()
        menu(R.string.menu_about)
        activity.shown<AboutFragment>()
    }

    @Test
    fun fontSizeChosenInSettingsIsStoredAndReachesTheEntryPage() {
        val activity = launchHome()
        menu(R.string.menu_settings)
        // Invokes the node's click action directly rather than sending touch input.
        compose.onNodeWithText(context.getString(R.string.font_size_extra_large)).performSemanticsAction(SemanticsActions.OnClick)
        settle { AppSettings.fontSize.value == ScriptType.EXTRA_LARGE }
        assertEquals(ScriptType.EXTRA_LARGE, AppSettings.fontSize.value)
        // The choice is stored under font_size as the enum's name.
        assertEquals("EXTRA_LARGE", activity.getSharedPreferences("app_settings", Context.MODE_PRIVATE).getString("font_size", null))
        // Opens the result page for 人, where the stored size must show up.
        activity.showFragment(SearchFragmentFactory.newInstance("人"), true, false)
        // Waits first for the fragment's WebView and then for its HTML, since each appears only
        // after a later step of loading.
        settle { activity.supportFragmentManager.fragments.any { it is LansanoResultFragment && it.webView != null } }
        val page = activity.supportFragmentManager.fragments.filterIsInstance<LansanoResultFragment>().single()
        settle { shadowOf(page.webView!!).lastLoadDataWithBaseURL != null }
        // The chosen size reaches the page as a script variable holding the size in lower case.
        assertTrue(shadowOf(page.webView!!).lastLoadDataWithBaseURL.data.contains("fontSizeBase = 'extra_large'"))
    }

    @Test
    fun settingsListHidesTheAppItselfAndLowerLevelsAndOffersTheFaq() {
        launchHome()
        menu(R.string.menu_settings)
        scrollTo(context.getString(R.string.settings_apps))
        // The running LansanoZhsStandard and the always hidden simplified Pro pack are left out.
        compose.onNodeWithText("Lansano 简体").assertDoesNotExist()
        compose.onNodeWithText("Lansano 简体 Pro").assertDoesNotExist()
        // The FAQ text appears only after its item is clicked; substring = true matches a node
        // whose text contains more than the resource string.
        scrollTo(context.getString(R.string.settings_faq))
        compose.onNodeWithText(context.getString(R.string.settings_faq)).performClick()
        settle()
        compose.onNodeWithText(context.getString(R.string.settings_faq_text), substring = true).assertExists()
    }

    @Test
    fun aboutAndPrivacyPagesLoadTheirBundledAssets() {
        val activity = launchHome()
        // The about page loads its asset through loadUrl, which loadedUrl reads.
        menu(R.string.menu_about)
        val about = activity.shown<AboutFragment>()
        settle()
        assertEquals("file:///android_asset/web/lansano-about.html", loadedUrl(about))
        activity.onBackPressedDispatcher.onBackPressed(); settle()
        menu(R.string.menu_settings)
        // The privacy link in settings opens IndexFragment on the bundled privacy page.
        scrollTo(context.getString(R.string.consent_privacy_link))
        compose.onNodeWithText(context.getString(R.string.consent_privacy_link)).performClick()
        settle()
        assertEquals("file:///android_asset/web/publish/privacy.html", loadedUrl(activity.shown<IndexFragment>()))
        // available() > 0 proves the asset is bundled and not empty.
        assertTrue(context.assets.open("web/publish/privacy.html").use { it.available() > 0 })
    }

    @Test
    fun strokePageStaysLockedUntilTheStrokeOrderIsPaid() {
        val activity = launchHome()
        val manager = AppContainer.requireTaskStore()
        // index_url holds only the file name, yet the loaded URL checked below is the full asset
        // URL, so the fragment resolves it against the web folder.
        activity.showFragment(IapPurchaseFragment().apply { arguments = bundleOf("index_url" to "stroke-zhs.html") }, true, false)
        // Waits until the price appears on the lock screen.
        settle { compose.onAllNodes(hasText("¥ 12.00")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText(context.getString(R.string.stroke_lock_title)).assertExists()
        compose.onNodeWithText("¥ 12.00").assertExists()
        assertEquals("file:///android_asset/web/stroke-zhs.html", loadedUrl(activity.shown<IapPurchaseFragment>()))

        // Looks up the entry activity under the app package's wxapi subpackage and builds it; the
        // cast to Class<T> is unchecked.
        @Suppress("UNCHECKED_CAST")
        fun <T : android.app.Activity> entry(name: String): T = Robolectric.buildActivity(Class.forName(context.packageName + ".wxapi." + name) as Class<T>).create().get()
        // A successful sign-in result, delivered as the SDK would deliver it.
        entry<WXEntryActivityImpl>("WXEntryActivity").onResp(SendAuth.Resp().apply { errCode = 0; code = "code-stroke" })
        settle { manager.isLoggedIn() }
        // Buying without a payment leaves the lock in place.
        val before = backend.orders.keys.toSet()
        compose.onNodeWithText(context.getString(R.string.iap_buy)).performSemanticsAction(SemanticsActions.OnClick)
        // Up to six calls of 15 rounds each, waiting for the backend to record the new order.
        repeat(6) { settle { backend.orders.size > before.size } }
        // The stroke order is the product named by getLansanoPackage; without a payment it stays
        // unbought.
        assertFalse(manager.isProductPurchased(manager.getLansanoPackage()))
        compose.onNodeWithText(context.getString(R.string.stroke_lock_title)).assertExists()

        // single() requires exactly one new order.
        val order = backend.orders.filterKeys { it !in before }.values.single()
        // Marked paid on the backend, then stored as pending where the pay entry activity reads
        // it; apply updates the in-memory preferences at once.
        backend.markPaid(order.outTradeNo)
        manager.getPreferences().edit().putString("pending_out_trade_no", order.outTradeNo)
            .putString("pending_purchase_product_id", order.productId).apply()
        // A PayResp with errCode 0 reports success; the product unlocks once the app has checked
        // the order, and the lock title goes away.
        entry<WXPayEntryActivityImpl>("WXPayEntryActivity").onResp(PayResp().apply { errCode = 0 })
        settle { manager.isProductPurchased(manager.getLansanoPackage()) }
        settle()
        assertTrue(manager.isProductPurchased(manager.getLansanoPackage()))
        compose.onNodeWithText(context.getString(R.string.stroke_lock_title)).assertDoesNotExist()
    }

    @Test
    fun wordsScreenDemoLinkOpensTheProDemoPage() {
        val activity = launchHome()
        // The purchase screen from the menu carries a link to a demo page.
        menu(R.string.menu_purchase)
        scrollTo(context.getString(R.string.iap_demo_link))
        compose.onNodeWithText(context.getString(R.string.iap_demo_link)).performClick()
        settle()
        // The demo link opens IndexFragment on the bundled demo page.
        assertEquals("file:///android_asset/web/publish/LansanoZhsPro-demo.html", loadedUrl(activity.shown<IndexFragment>()))
    }

    @Test
    fun dictionarySwitchPageFromSettingsListsTheSeriesAndSwitchesToTheChosenOne() {
        val activity = launchHome()
        menu(R.string.menu_settings)
        // The switch item sits further down the settings list, so the list is scrolled to it
        // first.
        scrollTo(context.getString(R.string.settings_dictionary_switch))
        compose.onNodeWithText(context.getString(R.string.settings_dictionary_switch)).performClick()
        settle()
        // Opens DictionaryPageFragment, which shows the current-dictionary heading and lists some
        // editions of the series while leaving out others.
        activity.shown<DictionaryPageFragment>()
        compose.onNodeWithText(context.getString(R.string.current_dict_prefix)).assertExists()
        compose.onNodeWithText("Lansano Mini").assertExists()
        compose.onNodeWithText("Calvera 简体").assertDoesNotExist()
        // The info button names the running dictionary.
        compose.onAllNodes(hasClickAction()).onFirst().performClick()
        settle()
        // The info dialog is an appcompat AlertDialog whose title view carries the running
        // dictionary's name.
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertEquals("Lansano 简体", dialog.findViewById<android.widget.TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        // The dialog is dismissed so the next click reaches the list.
        dialog.dismiss(); settle()
        // The traditional edition is not installed, so the switch opens its store page.
        compose.onNodeWithText("Lansano 繁體").performClick()
        settle()
        // The store page is started through the application context, so the intent is read from
        // the application's shadow rather than the activity's.
        assertEquals("https://play.google.com/store/apps/details?id=org.talvavex.lansano.zht",
            shadowOf(activity.application).nextStartedActivity.dataString)
    }
}
