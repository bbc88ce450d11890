package com.zalleren.android.ui.calvera

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.core.view.WindowCompat
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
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
import com.zalleren.android.BuildConfig
import com.zalleren.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The calvera start as Android runs it: CalveraMainActivity with the consent, home, deep links and
 * its own back stack. The activity is declared in every edition's manifest, so these tests run in
 * the default (Lansano) build too; only the launcher check depends on the edition.
 */
@RunWith(RobolectricTestRunner::class)
class CalveraMainActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val prefs get() = app.getSharedPreferences("calvera_preferences", Context.MODE_PRIVATE)

    /** Each test is a fresh process: the container and the start flags begin unset. */
    @Before
    fun freshProcess() {
        AppContainer.initialized = false
        AppContainer.fullyInitialized = false
        AppContainer.containerState.value = LoadState.NOT_INITIALIZED
        StartupFlags.initialized = false
        MigrationState.ready = false
    }

    private fun agreeBefore() {
        prefs.edit().putBoolean("privacy_agreed", true).putString("privacy_policy_version", "2026-08-25").commit()
    }

    private fun launch(intent: Intent = Intent(app, CalveraMainActivity::class.java)): ActivityScenario<CalveraMainActivity> =
        ActivityScenario.launch(intent.setClassName(app, CalveraMainActivity::class.java.name))

    private fun deepLink(url: String) = Intent(Intent.ACTION_VIEW, Uri.parse(url))

    /** Runs the activity's delayed posts (the ready poll and the 100 ms navigation delay). */
    private fun settle() {
        repeat(5) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            compose.waitForIdle()
        }
    }

    private fun <T> ActivityScenario<CalveraMainActivity>.read(block: (CalveraMainActivity) -> T): T {
        var result: T? = null
        onActivity { result = block(it) }
        @Suppress("UNCHECKED_CAST")
        return result as T
    }

    @Test
    fun launcherOfCalveraEditionsIsThisActivity() {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val expected = if (BuildConfig.APPLICATION_ID.startsWith("org.talvavex.android.")) {
            CalveraMainActivity::class.java.name
        } else {
            "com.zalleren.android.ui.lansano.LansanoMainActivity"
        }
        assertEquals(expected, app.packageManager.resolveActivity(launch, 0)!!.activityInfo.targetActivity ?: launch.component!!.className)
    }

    @Test
    fun firstRunShowsConsentAndAgreeLeadsHomeAndIsRemembered() {
        launch().use { scenario ->
            settle()
            val consentTitle = app.getString(2131689834)
            compose.onNodeWithText(consentTitle).assertExists()
            assertTrue(scenario.read { it.supportFragmentManager.findFragmentByTag("ONBOARDING") } is CalveraHostFragment)

            compose.onNodeWithText(app.getString(R.string.consent_agree)).performClick()
            settle()
            assertTrue(prefs.getBoolean("privacy_agreed", false))
            assertEquals("2026-08-25", prefs.getString("privacy_policy_version", null))
            assertEquals(LoadState.READY, AppContainer.containerState.value)
            assertTrue(scenario.read { it.supportFragmentManager.findFragmentByTag("HOME") } is CalveraHomeFragment2)
            assertNull(scenario.read { it.supportFragmentManager.findFragmentByTag("ONBOARDING") })
        }

        freshProcess()
        launch().use { scenario ->
            settle()
            compose.onNodeWithText(app.getString(2131689834)).assertDoesNotExist()
            assertTrue(scenario.read { it.supportFragmentManager.findFragmentByTag("HOME") } is CalveraHomeFragment2)
        }
    }

    @Test
    fun declineAndConfirmFinishesWithoutStoringConsent() {
        launch().use { scenario ->
            settle()
            compose.onNodeWithText(app.getString(R.string.consent_disagree)).performClick()
            compose.onNodeWithText(app.getString(R.string.action_confirm)).performClick()
            settle()
            assertTrue(scenario.read { it.isFinishing })
            assertFalse(prefs.contains("privacy_agreed"))
        }
    }

    @Test
    fun homeListsFavouritesAndHistoryFromTheStore() {
        agreeBefore()
        AppContainer.initializeBase(app)
        AppContainer.initialize(app)
        val idioms = AppContainer.requireStoreFactory().calveraRepository.value as CalveraRepository
        val stores = AppContainer.requireStoreFactory()
        stores.historyFor("calvera_favorite").saveEntry(idioms.findByName("水落石出")!!)
        stores.historyFor("calvera_history").saveEntry(idioms.findByName("人山人海")!!)

        launch().use {
            settle()
            compose.onNodeWithText("水落石出").assertExists()
            compose.onNodeWithText("人山人海").assertExists()
        }
    }

    @Test
    fun deepLinkOpensTheIdiomPageAndBackReturnsHome() {
        agreeBefore()
        launch(deepLink("huadictchengyuzhs://calvera/水落石出")).use { scenario ->
            settle()
            val page = scenario.read { it.supportFragmentManager.findFragmentByTag("CalveraHomeFragment_水落石出") } as CalveraHomeFragment
            val html = shadowOf(page.webView).lastLoadDataWithBaseURL
            assertEquals("file:///android_asset/web/", html.baseUrl)
            assertTrue(html.data.contains("水落石出") && html.data.contains("shui3 luo4 shi2 chu1"))
            assertTrue(html.data.contains("比喻事情的真相完全显露出来"))
            assertNull(scenario.read { it.pendingRoute })

            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            settle()
            assertNull(scenario.read { it.supportFragmentManager.findFragmentByTag("CalveraHomeFragment_水落石出") })
            assertFalse(scenario.read { it.supportFragmentManager.findFragmentByTag("HOME")!!.isHidden })
        }
    }

    @Test
    fun searchDeepLinkOpensTheSearchWithItsText() {
        agreeBefore()
        launch(deepLink("huadictchengyuzhs://search/more/山清/x")).use { scenario ->
            settle()
            assertTrue(scenario.read { it.supportFragmentManager.findFragmentByTag("CalveraSearchFragment2_山清") } is CalveraSearchFragment2)
            compose.onNodeWithText("山清水秀").assertExists()
        }
    }

    @Test
    fun deepLinkWaitsForConsent() {
        launch(deepLink("huadictchengyuzht://calvera/一心一意")).use { scenario ->
            settle()
            assertTrue(scenario.read { it.pendingRoute } is DetailRoute)
            assertNull(scenario.read { it.supportFragmentManager.findFragmentByTag("CalveraHomeFragment_一心一意") })

            compose.onNodeWithText(app.getString(R.string.consent_agree)).performClick()
            settle()
            assertTrue(scenario.read { it.supportFragmentManager.findFragmentByTag("CalveraHomeFragment_一心一意") } is CalveraHomeFragment)
        }
    }

    @Test
    fun deepLinkParsingKeepsOnlyTheAppsSchemesAndHosts() {
        fun parse(url: String) = CalveraMainActivity.parseDeepLink(deepLink(url))
        assertEquals(DetailRoute("一心一意"), parse("huadictchengyuzhspro://calvera/一心一意"))
        assertEquals(SearchQuery("心"), parse("huadictchengyuzht://search/心"))
        assertEquals(SearchQuery("x"), parse("huadictchengyuzhs://calvera/more/x/y"))
        assertNull(parse("https://calvera/一心一意"))
        assertNull(parse("huadictchengyuzhs://other/一心一意"))
        assertNull(parse("huadictchengyuzhs://calvera/"))
        assertNull(CalveraMainActivity.parseDeepLink(Intent(Intent.ACTION_MAIN, Uri.parse("huadictchengyuzhs://calvera/一心一意"))))
    }

    @Test
    fun favouriteToggleOnTheIdiomPageChangesTheStore() {
        agreeBefore()
        launch(deepLink("huadictchengyuzhs://calvera/天长地久")).use {
            settle()
            val favorites = AppContainer.requireStoreFactory().historyFor("calvera_favorite")
            val toggle = compose.onNodeWithContentDescription(app.getString(R.string.section_favorite))
            toggle.performClick()
            settle()
            assertTrue(favorites.exists("天长地久"))
            toggle.performClick()
            settle()
            assertFalse(favorites.exists("天长地久"))
        }
    }

    @Test
    fun nightModeChangeSwitchesTheSystemBarAppearance() {
        agreeBefore()
        launch().use { scenario ->
            settle()
            scenario.onActivity { activity ->
                fun change(night: Int): Boolean {
                    val config = Configuration(activity.resources.configuration)
                    config.uiMode = night or Configuration.UI_MODE_TYPE_NORMAL
                    activity.onConfigurationChanged(config)
                    return WindowCompat.getInsetsController(activity.window, activity.window.decorView).isAppearanceLightStatusBars
                }
                assertFalse(change(Configuration.UI_MODE_NIGHT_YES))
                assertTrue(change(Configuration.UI_MODE_NIGHT_NO))
                // An undefined night mode gets the dark appearance.
                assertFalse(change(Configuration.UI_MODE_NIGHT_UNDEFINED))
            }
        }
    }

    @Test
    fun typingPartOfAnIdiomListsItAndOpensItsPage() {
        agreeBefore()
        launch().use { scenario ->
            settle()
            compose.onNodeWithText(app.getString(R.string.calvera_search_hint)).performClick()
            settle()
            compose.onNode(hasSetTextAction()).performTextInput("落石")
            settle()
            compose.onNodeWithText("水落石出").performClick()
            settle()
            assertTrue(scenario.read { it.supportFragmentManager.findFragmentByTag("CalveraHomeFragment_水落石出") } is CalveraHomeFragment)
        }
    }
}
