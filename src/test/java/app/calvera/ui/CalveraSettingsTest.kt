/*
 * Exercises the screens behind the home page: the settings list of sibling apps, font size, the
 * skin picker, the about and privacy pages, and the Pro purchase. Each test starts a fresh
 * CalveraMainActivity with privacy consent already stored and wraps it in `Launched`, so `use`
 * closes it even on failure. `settle`, `eventually` and `frame` pump the main looper and the
 * compose clock, and `frame` works both when the clock advances on its own and when a test holds
 * it. Screens are found by semantics labels across all window roots, and through the fragment
 * manager: `top()` gives the visible fragment, and `entryPage` finds an idiom page by tag so its
 * HTML can be read from the WebView shadow. The Pro test also signs in and pays by calling onResp
 * on the WeChat entry activities, against a backend it starts itself.
 */
package app.calvera.ui

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.webkit.WebView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import app.calvera.AppContainer
import app.calvera.state.LoadState
import app.calvera.theme.AppSettings
import app.calvera.theme.LangType
import app.calvera.theme.ScriptType
import app.config.MigrationState
import app.config.StartupFlags
import app.iap.CalveraPurchaseFragment
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelpay.PayResp
import com.zalleren.android.R
import com.zalleren.android.platform.wxapi.WXEntryActivityImpl
import com.zalleren.android.platform.wxapi.WXPayEntryActivityImpl
import com.zalleren.android.ui.calvera.CalveraMainActivity
import com.zalleren.backend.StandInBackend
import java.time.Duration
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
import org.robolectric.shadows.ShadowToast

/**
 * The Calvera screens behind the home page, each reached from the launcher activity: the skin
 * picker, the "more apps" page with the settings, the about and privacy pages, and the Pro upgrade.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class CalveraSettingsTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun freshProcess() {
        // Resets static start-up state so each launch initialises afresh; consent is stored before
        // launch so no consent dialog covers the screens under test.
        AppContainer.initialized = false
        AppContainer.fullyInitialized = false
        AppContainer.containerState.value = LoadState.NOT_INITIALIZED
        StartupFlags.initialized = false
        MigrationState.ready = false
        app.getSharedPreferences("calvera_preferences", Context.MODE_PRIVATE).edit()
            .putBoolean("privacy_agreed", true).putString("privacy_policy_version", "2026-08-25").commit()
    }

    /**
     * AutoCloseable lets tests use Kotlin's use; close always runs pause, stop and destroy, with
     * no check that the activity is still alive.
     */
    private class Launched(val controller: ActivityController<CalveraMainActivity>) : AutoCloseable {
        val activity: CalveraMainActivity get() = controller.get()
        override fun close() {
            controller.pause().stop().destroy()
        }
    }

    /**
     * setClassName points any given intent at the activity, so a deep link keeps its action and
     * data; the default empty Intent becomes a plain launch.
     */
    private fun launch(intent: Intent = Intent()): Launched =
        Launched(Robolectric.buildActivity(CalveraMainActivity::class.java, intent.setClassName(app, CalveraMainActivity::class.java.name)).setup())

    /**
     * Twenty fixed rounds with no condition: a 10 ms sleep, 50 ms of looper time and one frame
     * each, about one second of simulated time for navigation to finish.
     */
    private fun settle() {
        repeat(20) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            frame()
        }
    }

    /** With the test clock held (spinners animate without end), each step advances one frame. */
    private fun frame() {
        // waitForIdle is used only while the clock advances by itself; a held clock is moved by
        // exactly 50 ms per call, so these helpers work in both modes.
        if (compose.mainClock.autoAdvance) compose.waitForIdle() else compose.mainClock.advanceTimeBy(50)
    }

    /**
     * Up to 150 tries, about 7.5 s of looper time; the last check's result goes back to the
     * caller's assertTrue.
     */
    private fun eventually(condition: () -> Boolean): Boolean {
        repeat(150) {
            if (condition()) return true
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            frame()
        }
        return condition()
    }

    /**
     * Every shown Compose root from every listed window, flattened parent first, so popups and
     * dialogs are searched along with the activity.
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

    private fun SemanticsNode.labels(): List<String> =
        config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    /**
     * Checks once with no waiting; callers wrap it in eventually wherever the screen may still be
     * changing.
     */
    private fun shows(label: String) = nodes().any { node -> node.labels().any { it == label } }

    /**
     * Waits for the label, invokes the last clickable match (the deepest node of the last window
     * walked), then settles so the next step sees the result.
     */
    private fun click(label: String) {
        assertTrue(label, eventually { shows(label) })
        val node = nodes().last { node -> node.labels().any { it == label } && node.config.getOrNull(SemanticsActions.OnClick) != null }
        node.config[SemanticsActions.OnClick].action!!.invoke()
        settle()
    }

    /**
     * The cast throws if the HOME tag is missing or names another fragment type.
     */
    private fun Launched.home() = activity.supportFragmentManager.findFragmentByTag("HOME") as CalveraHomeFragment2

    /**
     * The last visible fragment in the manager's list is taken as the screen on top; last throws
     * if none is visible.
     */
    private fun Launched.top(): Fragment = activity.supportFragmentManager.fragments.last { it.isVisible }

    /**
     * Depth-first search of the fragment's view tree for the first WebView; null when the fragment
     * has no view yet.
     */
    private fun webViewOf(fragment: Fragment): WebView? {
        fun find(view: View?): WebView? = when (view) {
            is WebView -> view
            is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        return find(fragment.view)
    }

    /**
     * Idiom pages are tagged with the idiom name, so each idiom has its own fragment to look up;
     * the cast throws if the tag is absent.
     */
    private fun entryPage(launched: Launched, name: String) =
        launched.activity.supportFragmentManager.findFragmentByTag("CalveraHomeFragment_$name") as CalveraHomeFragment

    /**
     * Null until the page has loaded HTML through loadDataWithBaseURL.
     */
    private fun pageHtml(page: CalveraHomeFragment): String? = page.webView?.let { shadowOf(it).lastLoadDataWithBaseURL }?.data

    /** The settings page with the "more apps" list, opened by the home page's settings icon (the close command). */
    private fun Launched.openSettings() {
        // Matched by exact label; the next assertion fails if the click opened anything other than
        // CalveraStoreFragment.
        click("设置")
        assertTrue(top() is CalveraStoreFragment)
    }

    @Test
    fun settingsListSiblingAppsFromTheCatalogueAndOpenTheirStorePage() {
        launch().use { launched ->
            settle()
            launched.openSettings()
            val current = AppContainer.requireAppInfoProvider().getAppInfo()
            val apps = AppContainer.requireAppManager().apps
            // The first level-1 app of the same language edition with a different app type; by the
            // rule checked below it must be listed.
            val sibling = apps.first { it.appLevel == 1 && it.languageEdition == "zhs" && it.appType != current.appType }
            assertTrue(eventually { shows(sibling.appName) })
            // Off the google channel: no Pro edition (level 9), nor this edition's upgrade.
            for (app in apps.filter { it.id != current.id }) {
                // Shown exactly when the app is not level 9, is not this app's upgrade target, and
                // is not a lower-level app of the same type and edition. With the current app at
                // level 2, a same-type, same-edition app at level 1 is hidden and one at level 3
                // is shown.
                val offered = app.appLevel != 9 && app.id != current.upgradeTargetId &&
                    (app.appType != current.appType || app.languageEdition != current.languageEdition || app.appLevel >= current.appLevel)
                // The app id is the failure message, naming the app whose visibility was wrong.
                assertEquals(app.id, offered, shows(app.appName))
            }
            click(sibling.appName)
            // The click starts another activity rather than navigating in place; its data URI must
            // end with the sibling's package as the id value.
            val opened = shadowOf(app).nextStartedActivity
            assertTrue(opened.data.toString().endsWith("id=" + sibling.packageName))
            // Without the Pro upgrade the settings page offers it.
            click(app.getString(R.string.calvera_pro_feature_pages))
            assertTrue(launched.top() is CalveraPurchaseFragment)
        }
    }

    @Test
    fun fontSizeChosenInSettingsIsStoredAndReachesTheEntryPages() {
        // Starting from MEDIUM makes choosing LARGE a real change.
        AppSettings.setFontSize(app, ScriptType.MEDIUM)
        launch().use { launched ->
            settle()
            launched.openSettings()
            click(app.getString(R.string.font_size_large))
            // The choice is stored as the enum name under font_size in app_settings.
            assertEquals("LARGE", app.getSharedPreferences("app_settings", Context.MODE_PRIVATE).getString("font_size", null))

            // Opens the idiom page straight from the query rather than through the search screen;
            // the page is then found by its tag.
            CalveraNavigator(launched.home()).onQueryChanged("水落石出")
            settle()
            val page = entryPage(launched, "水落石出")
            // The page script receives the size lower-cased, so LARGE reaches the HTML as 'large'.
            assertTrue(eventually { pageHtml(page)?.contains("fontSizeBase = 'large'") == true })
        }
    }

    @Test
    fun skinPickedInThePickerIsStoredAndFollowedByTheScreens() {
        // The settings page names the current skin, so starting from CLASSIC gives a row with that
        // label, which opens the picker.
        AppSettings.setSkinTheme(app, LangType.CLASSIC)
        launch().use { launched ->
            settle()
            launched.openSettings()
            click(app.getString(R.string.skin_classic))
            assertTrue(launched.top() is CalveraFragment)
            assertTrue(shows(app.getString(R.string.calvera_skin_title)))

            click(app.getString(R.string.skin_summer))
            // The skin is stored as the enum name under skin_theme.
            assertEquals("SUMMER", app.getSharedPreferences("app_settings", Context.MODE_PRIVATE).getString("skin_theme", null))
            // The settings page under the picker now names the summer skin.
            launched.activity.onBackPressedDispatcher.onBackPressed()
            settle()
            assertTrue(launched.top() is CalveraStoreFragment)
            // eventually, because the settings row may redraw only after the pop.
            assertTrue(eventually { shows(app.getString(R.string.skin_summer)) })
        }
    }

    @Test
    fun aboutAndPrivacyPagesLoadTheirBundledPages() {
        launch().use { launched ->
            settle()
            launched.openSettings()
            click(app.getString(R.string.menu_open_source))
            assertTrue(launched.top() is CalveraAboutFragment)
            // The about page loads its asset by file URL, not through loadData, so lastLoadedUrl
            // is the value to check.
            assertEquals("file:///android_asset/web/calvera-about.html", shadowOf(webViewOf(launched.top())!!).lastLoadedUrl)
            // The privacy page is shown directly through showFragment; its path is relative to the
            // web asset folder, as the URL below shows.
            launched.activity.showFragment(IndexFragments.newInstance("publish/privacy.html"))
            settle()
            assertEquals("file:///android_asset/web/publish/privacy.html", shadowOf(webViewOf(launched.top())!!).lastLoadedUrl)
            // Opening both assets proves the files are packaged, not only that the URLs were
            // requested; open throws when a file is absent.
            app.assets.open("web/calvera-about.html").close()
            app.assets.open("web/publish/privacy.html").close()
        }
    }

    @Test
    fun proScreenShowsPriceAndOnlyAPaidOrderUnlocksTheEntryPages() {
        // Held clock: from here on frame() steps time by 50 ms instead of waiting for idle.
        compose.mainClock.autoAdvance = false
        // Backend and base container are started before the activity, so the session exists when
        // the page first loads.
        val backend = StandInBackend.start()
        AppContainer.initializeBase(app)
        val manager = AppContainer.requireTaskStore()
        // Drops any purchase another test left waiting.
        manager.clearPending()
        // The entry activity's class name depends on the application id; a zero error code with a
        // code completes the login.
        Robolectric.buildActivity(Class.forName(app.packageName + ".wxapi.WXEntryActivity") as Class<WXEntryActivityImpl>).create().get()
            .onResp(SendAuth.Resp().apply { errCode = 0; code = "code-calvera-pro" })
        assertTrue(eventually { manager.isLoggedIn() })

        // The deep link names the idiom, so the activity opens its page directly.
        launch(Intent(Intent.ACTION_VIEW, Uri.parse("huadictchengyuzhs://calvera/水落石出"))).use { launched ->
            settle()
            val page = entryPage(launched, "水落石出")
            // Not yet upgraded, the page script gets hasProContext = false.
            assertTrue(eventually { pageHtml(page)?.contains("hasProContext = false") == true })

            // As the page's upgrade link does (NavigationLambda kind 0, CalveraWebViewClient).
            launched.activity.showFragment(CalveraPurchaseFragment())
            // The sale price stands alone; the original price appears in a separate text with its
            // label.
            assertTrue(eventually { shows("¥ 25.00") })
            assertTrue(shows(app.getString(R.string.iap_original_price) + " ¥ 40.00"))

            // WeChat is absent: the order is created but cannot be paid here.
            click(app.getString(R.string.iap_buy))
            // The newest order for this product in the backend is the one the click created.
            val product = manager.getCalveraPackage()
            assertTrue(eventually { backend.orders.values.any { it.productId == product } })
            val order = backend.orders.values.last { it.productId == product }.outTradeNo
            // Stores the order as pending, as the purchase flow would, then reports a success code
            // through the pay entry activity; the two calls below show that the outcome follows
            // the backend's order state.
            fun payResult() {
                manager.getPreferences().edit().putString("pending_out_trade_no", order).putString("pending_purchase_product_id", product).apply()
                Robolectric.buildActivity(Class.forName(app.packageName + ".wxapi.WXPayEntryActivity") as Class<WXPayEntryActivityImpl>).create().get()
                    .onResp(PayResp().apply { errCode = 0 })
            }
            payResult()
            // A success code for an unpaid order ends in the purchase-failed toast and clears the
            // pending order, while the screen and the page stay locked.
            assertTrue(eventually { ShadowToast.getTextOfLatestToast() == app.getString(R.string.iap_purchase_failed) && manager.getPreferences().getString("pending_out_trade_no", null) == null })
            assertFalse(manager.isProductPurchased(product))
            assertTrue(launched.top() is CalveraPurchaseFragment)
            assertTrue(pageHtml(page)!!.contains("hasProContext = false"))

            // Once the backend marks the order paid, the same report unlocks: the purchase screen
            // gives way to the page, which reloads with hasProContext = true.
            backend.markPaid(order)
            payResult()
            assertTrue(eventually { launched.top() === page })
            assertTrue(manager.isProductPurchased(product))
            assertTrue(eventually { pageHtml(page)!!.contains("hasProContext = true") })
            // With the upgrade bought, the settings page offers it no more.
            launched.activity.onBackPressedDispatcher.onBackPressed()
            launched.openSettings()
            // Waiting for the font size row proves the settings list has loaded, so the
            // assertFalse after it cannot pass on an empty screen.
            assertTrue(eventually { shows(app.getString(R.string.calvera_settings_font_size)) })
            assertFalse(shows(app.getString(R.string.calvera_pro_feature_pages)))
        }
    }
}
