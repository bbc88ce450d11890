/*
 * Hosts one fragment container and switches it between onboarding, home and routed screens,
 * tracking the visible fragments in a hand-kept list of tags that is saved with and restored from
 * instance state. Deep links and one custom action are parsed into a pending route. That route is
 * dispatched after a short delay, and only once consent is present and the shared container
 * reports READY; ensureDataLoaded starts that loading and never runs two loads at once. Back
 * presses pop the tag list, detaching or removing fragments, and fall back to a fresh home screen.
 * Each resume counts sessions and may show a rating dialog whose gating state lives in
 * preferences.
 */
package com.zalleren.android.ui.lansano

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.WindowManager
import androidx.activity.OnBackPressedCallback
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.lifecycleScope
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zalleren.android.R
import com.zalleren.android.platform.PlatformHelper
import com.umeng.analytics.MobclickAgent
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.calvera.AppContainer
import app.channel.ChannelResolver
import app.config.MigrationState
import app.prefs.PreferenceStore
import app.ratedialog.AppIdentity
import app.ratedialog.StringResources
import rating.RatingDialogCancelListener
import app.ratedialog.RatingDialogClickListener
import rating.RatingDialogDismissListener
import app.ratedialog.RatePromptConfig as SessionConfig
import routing.Route
import app.lansano.ui.DetailRoute
import app.lansano.ui.HomeFragment
import app.lansano.ui.ListRoute
import app.lansano.ui.MarkerInterface
import app.lansano.ui.ComposeFragment as OnboardingFragment
import app.lansano.ui.InnerAudioList as RouteDispatchRunnable
import screens.ZidianMainHost
import app.analytics.AnalyticsFlags
import app.calvera.state.LoadState
import app.review.TypedHolder as RatePromptStore
import tasks.PostedTask
import theme.ThemeChangeListener

class LansanoMainActivity : AppCompatActivity(), ZidianMainHost {

    internal var onboardingFragment: OnboardingFragment? = null
    internal var homeFragment: HomeFragment? = null
    /**
     * Ordered tags of the screens the user can go back through, with the top last. Entries are
     * "HOME", "ONBOARDING" or the generated tags from showFragment, and handleBack and resetToHome
     * rely on this list matching the fragment manager.
     */
    internal val backStack = ArrayList<String>()
    /**
     * Lazy, so no Handler is created until the first post.
     */
    private val mainHandler = lazy { Handler(Looper.getMainLooper()) }
    /**
     * Route parsed from the launch or newest intent. scheduleRouteDispatch reads it but never
     * clears it, so repeat dispatch is blocked by lastRouteTime instead.
     */
    internal var pendingRoute: Route? = null
    /**
     * Stamped on every intent that carries a route, so each routed intent gets its own identity
     * for the dispatch check.
     */
    private var launchTimeNanos = 0L
    /**
     * Holds the launchTimeNanos value whose route has already been posted. When it equals the
     * current stamp, further scheduleRouteDispatch calls for the same intent do nothing.
     */
    internal var lastRouteTime: Long? = null
    /**
     * Load started by ensureDataLoaded. It is kept so a second call can see that a load is still
     * active.
     */
    private var dataLoadJob: Job? = null
    /**
     * The observer runOnceWhenReady is waiting on. It is cleared only when the observer that fires
     * is this same one.
     */
    private var pendingObserver: LifecycleEventObserver? = null
    /**
     * Preference file whose existence on disk marks a returning user in onCreate and onCreate's
     * restore branch.
     */
    internal lateinit var sharedPrefs: SharedPreferences

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Copied so the saved bundle does not share the live list. onCreate reads it back under
        // the same key after rebuilding.
        outState.putStringArrayList("back_stack", ArrayList(backStack))
    }

    /**
     * Registered in onCreate and enabled from the start. handleBack turns it off briefly so that
     * the system default back behaviour can run.
     */
    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            handleBack()
        }
    }

    /**
     * Runs [action] once, as soon as the activity is ready for fragment transactions.
     *
     * Guarded by [fired] so the action executes exactly once; the observer held by [observerRef]
     * is removed from the lifecycle when it runs.
     */
    fun runOnceWhenReady(fired: Ref.BooleanRef, activity: LansanoMainActivity, observerRef: Ref.ObjectRef<LifecycleEventObserver>, action: () -> Unit) {
        // Every lifecycle event re-enters here, so the first event that finds the activity ready
        // wins. Later events, and early events, return without doing anything.
        if (fired.element || !activity.isReadyForFragments()) return
        fired.element = true
        activity.lifecycle.removeObserver(observerRef.element)
        // A newer observer may have replaced the field, and that one must not be cleared by an
        // older observer firing.
        if (activity.pendingObserver === observerRef.element) activity.pendingObserver = null
        action()
    }

    internal fun completeOnboarding() {
        // apply writes asynchronously, and the fragment swap below does not wait for the write to
        // finish.
        sharedPrefs.edit().putBoolean("onboarding_completed", true).apply()
        onboardingFragment?.let {
            supportFragmentManager.beginTransaction().remove(it).commit()
        }
        showHomeFragment()
    }

    @Suppress("DEPRECATION")
    internal fun maybeShowRatePrompt() {
        // Consent counts as given on the channel resolved as "google". Any other channel needs
        // privacy_agreed plus an exact match of the stored policy version, the same test
        // isConsentGiven uses.
        val googleChannel = ChannelResolver.getChannel(this) == "google"
        val agreed = if (googleChannel) { true } else {
            val prefs = getSharedPreferences("lansano_preferences", Context.MODE_PRIVATE)
            if (!prefs.getBoolean("privacy_agreed", false)) false
            else prefs.getString("privacy_policy_version", null) == "2026-08-25"
        }
        if (!agreed) return
        val hf = homeFragment
        // Only shown over a home screen that is attached, so the dialog never appears during
        // onboarding.
        if (hf == null || !hf.isAdded || hf.isDetached) return
        // StringResources.initialized is set to true before the dialog is built below, which makes
        // this a once-per-process guard even when later checks would pass.
        if (isFinishing || isDestroyed || StringResources.initialized) return

        // The state read below comes from store.value cast to SharedPreferences. The keys it
        // checks (launch_count, first_launch_time) are the same ones onResume maintains.
        val store = RatePromptStore(this, 15)
        val channel = StringResources.getStringResource(this, "market_channel")
        val info = try {
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            val versionCode = if (Build.VERSION.SDK_INT >= 28) packageInfo.longVersionCode else packageInfo.versionCode.toLong()
            // longVersionCode is clamped to Int range before conversion. For example,
            // 3_000_000_000 becomes 2_147_483_647 instead of wrapping negative. If the package
            // lookup fails, version 0 and an empty name are used.
            AppIdentity(packageInfo.versionName ?: "", minOf(versionCode, Int.MAX_VALUE.toLong()).toInt(), channel)
        } catch (e: Exception) {
            AppIdentity("", 0, channel)
        }

        val now = System.currentTimeMillis()
        val state = (store.value as SharedPreferences)
        // Any one of three conditions blocks the prompt: the user opted out, the user already
        // rated, or a snooze time lies in the future.
        if (state.getBoolean("opt_out", false) || state.getBoolean("already_rated", false) ||
            state.getLong("snooze_until_time", 0L) > now
        ) return
        val lastVersionPrompted = state.getInt("last_version_prompted", -1)
        val lastPromptTime = state.getLong("last_prompt_time", 0L)
        // The same version is prompted again only after REPROMPT_INTERVAL has passed since the
        // last prompt. A new version code skips this wait.
        if (lastVersionPrompted == info.versionCode && now - lastPromptTime < SessionConfig.REPROMPT_INTERVAL) return
        val firstLaunchTime = state.getLong("first_launch_time", now)
        // A missing first_launch_time defaults to now, giving an age of zero, so the install-age
        // test fails until onResume has stored a real time. At least five counted sessions are
        // also required: with launch_count 4 it returns.
        if (state.getInt("launch_count", 0) < 5 || now - firstLaunchTime < SessionConfig.MIN_INSTALL_AGE) return

        // Time and version are recorded before the dialog is shown. Cancelling the dialog or the
        // process dying still counts as a prompt for the REPROMPT_INTERVAL check.
        StringResources.initialized = true
        val promptTime = System.currentTimeMillis()
        val editor = (store.value as SharedPreferences).edit()
        editor.putLong("last_prompt_time", promptTime)
        editor.putInt("last_version_prompted", info.versionCode)
        editor.apply()

        val pm = packageManager
        // API 30 and later use getInstallSourceInfo. Older versions use the deprecated call, which
        // is why the method suppresses DEPRECATION. Any failure leaves the installer null, and
        // then it is left out of the event parameters.
        val installer: String? = try {
            if (Build.VERSION.SDK_INT >= 30) {
                pm.getInstallSourceInfo(packageName).installingPackageName
            } else {
                pm.getInstallerPackageName(packageName)
            }
        } catch (e: Exception) {
            null
        }

        val eventTime = System.currentTimeMillis()
        val storedFirstLaunch = (store.value as SharedPreferences).getLong("first_launch_time", 0L)
        val firstLaunch = if (storedFirstLaunch > 0L) storedFirstLaunch else eventTime
        // Whole days, rounded down, and never negative if the clock moved backwards. For example,
        // 259_200_000 ms since the first launch gives 3.
        val daysSinceFirst = Math.max(0L, (eventTime - firstLaunch) / 86400000L)
        val params = mutableMapOf(
            "reason" to "launch",
            "channel" to info.channel,
            "appVersion" to info.versionName,
            "launchCount" to (store.value as SharedPreferences).getInt("launch_count", 0).toString(),
            "daysSinceFirst" to daysSinceFirst.toString()
        )
        if (installer != null) params["installer"] = installer
        if (AnalyticsFlags.enabled) {
            // The analytics event is sent only once analytics is enabled.
            MobclickAgent.onEvent(this, "rate_prompt_shown", HashMap(params))
        }

        val builder = MaterialAlertDialogBuilder(this)
        builder.setTitle(StringResources.getStringResource(this, "rate_prompt_title"))
        builder.setMessage(StringResources.getStringResource(this, "rate_prompt_message"))
        // The positive, negative and neutral buttons share one listener class. The last two pass 1
        // and 2 and use a different argument order.
        builder.setPositiveButton(
            StringResources.getStringResource(this, "rate_prompt_positive"),
            RatingDialogClickListener(store, info, this, installer)
        )
        builder.setNegativeButton(
            StringResources.getStringResource(this, "rate_prompt_negative"),
            RatingDialogClickListener(store, this, installer, info, 1)
        )
        builder.setNeutralButton(
            StringResources.getStringResource(this, "rate_prompt_neutral"),
            RatingDialogClickListener(store, this, installer, info, 2)
        )
        // Cancel and dismiss have their own listeners, so leaving the dialog without pressing a
        // button is handled as well.
        builder.setOnCancelListener(RatingDialogCancelListener(store, info, this, installer))
        builder.setOnDismissListener(RatingDialogDismissListener())
        builder.create().show()
    }

    override fun showFragment(fragment: Fragment, trackExisting: Boolean, isOnboarding: Boolean) {
        // Tags the fragment with its class name plus elapsed nanoseconds, so adding the same
        // fragment type twice gives two distinct tags.
        val tag = fragment.javaClass.simpleName + "_" + SystemClock.elapsedRealtimeNanos()

        // Any stack without HOME is reset to just [HOME], so that handleBack always has a base to
        // return to.
        if (backStack.isEmpty() || !backStack.contains("HOME")) {
            backStack.clear()
            backStack.add("HOME")
        }

        val ft = supportFragmentManager.beginTransaction()
        // For onboarding screens, the current top fragment is taken off its tag is popped, so the
        // new screen replaces it. For example, [HOME, A_1] showing B becomes [HOME, B_2]. A
        // MarkerInterface fragment is removed outright and any other is detached.
        if (isOnboarding && backStack.isNotEmpty()) {
            val currentTag = backStack.last()
            val existing = supportFragmentManager.findFragmentByTag(currentTag)
            if (existing != null && existing.isAdded) {
                if (existing is MarkerInterface) ft.remove(existing) else ft.detach(existing)
                backStack.removeAt(backStack.lastIndex)
            }
        } else if (backStack.isNotEmpty()) {
            val currentTag = backStack.last()
            val existing = supportFragmentManager.findFragmentByTag(currentTag)
            if (existing != null && existing.isAdded && !existing.isDetached) {
                ft.detach(existing)
            }
        }
        supportFragmentManager.findFragmentByTag(tag)
        ft.add(R.id.container, fragment, tag)
        ft.commit()
        // Without trackExisting the fragment is shown but never pushed, so back skips over it to
        // the earlier top.
        if (trackExisting) backStack.add(tag)
    }

    /**
     * Called from onCreate, onNewIntent and the container-state collector. The consent, READY and
     * pending-route checks let whichever of those calls comes last do the posting.
     */
    internal fun scheduleRouteDispatch() {
        val googleChannel = ChannelResolver.getChannel(this) == "google"
        val agreed = if (googleChannel) { true } else {
            val prefs = getSharedPreferences("lansano_preferences", Context.MODE_PRIVATE)
            if (!prefs.getBoolean("privacy_agreed", false)) false
            else prefs.getString("privacy_policy_version", null) == "2026-08-25"
        }
        if (!agreed || AppContainer.containerState.value != LoadState.READY) return
        val route = pendingRoute ?: return
        // Makes the posting idempotent for a single launch stamp. A new routed intent changes
        // launchTimeNanos and so allows one more post.
        if (lastRouteTime != null && lastRouteTime == launchTimeNanos) return
        lastRouteTime = launchTimeNanos
        val now = launchTimeNanos
        // Posted with a 100 ms delay on the main looper rather than run inline. The runnable
        // receives the stamp taken here.
        mainHandler.value.postDelayed(RouteDispatchRunnable(this, now, route), 100)
    }

    private fun showHomeFragment() {
        ensureDataLoaded()
        // A HOME fragment restored by the fragment manager is reused and attached again if it was
        // detached. A new one is created only when none is added.
        val existing = supportFragmentManager.findFragmentByTag("HOME") as? HomeFragment
        val ft = supportFragmentManager.beginTransaction()
        if (existing != null && existing.isAdded) {
            homeFragment = existing
            if (existing.isDetached) ft.attach(existing)
            ft.commit()
            if (!backStack.contains("HOME")) backStack.add("HOME")
        } else {
            val hf = HomeFragment()
            homeFragment = hf
            ft.add(R.id.container, hf, "HOME")
            ft.commit()
            backStack.add("HOME")
        }

        // Runs after both branches have committed, whether home was reused or newly created.
        mainHandler.value.post(PostedTask(9, this))
    }

    private fun showOnboarding() {
        val f = OnboardingFragment()
        // The onboarding fragment's finish callback leads to completeOnboarding, which then
        // switches to home.
        f.onFinished = { completeOnboarding() }
        onboardingFragment = f
        val ft = supportFragmentManager.beginTransaction()
        ft.add(R.id.container, f, "ONBOARDING")
        ft.commit()
        backStack.add("ONBOARDING")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards the result to every fragment that is added and attached. Detached fragments do
        // not receive it.
        supportFragmentManager.fragments.forEach { f ->
            if (f.isAdded && !f.isDetached) {
                f.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Status bar icons are set to dark only in non-night mode. If the night flag is undefined,
        // the icons are treated as not light.
        val isLight = (newConfig.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_NO
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = isLight

        // Notify fragments of theme change
        supportFragmentManager.fragments.forEach { f ->
            if (f is ThemeChangeListener) {
                f.onThemeChanged()
            } else {
                // Fallback: call if the method exists via reflection
                val method = f.javaClass.methods.find { it.name == "onThemeChanged" }
                if (method != null) {
                    try { f.javaClass.getMethod("onThemeChanged").invoke(f) } catch (_: Exception) {}
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, so the container's base setup is in place before fragments
        // are restored there.
        AppContainer.initializeBase(applicationContext)
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // API 28 and later draw into the short-edge cutout, and API 35 and later use the ALWAYS
        // mode.
        if (Build.VERSION.SDK_INT >= 28) {
            val lp = window.attributes
            lp.layoutInDisplayCutoutMode = if (Build.VERSION.SDK_INT >= 35)
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS
            else WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
        }
        sharedPrefs = getSharedPreferences("lansano_preferences", Context.MODE_PRIVATE)

        // The preference file existing marks a user who has run the app before. Only then are
        // migration, analytics and the platform helper set up. getSharedPreferences above does not
        // write the file by itself.
        if (PreferenceStore.hasPreferencesFile(this, "lansano_preferences")) {
            if (!MigrationState.ready) {
                MigrationState.ready = true
            }
            AnalyticsFlags.prepare(applicationContext)
            PlatformHelper.initPlatform(this)
            PlatformHelper.checkAppUpdate(this, sharedPrefs)
        }

        setContentView(R.layout.activity_main)
        onBackPressedDispatcher.addCallback(this, backCallback)

        pendingRoute = parseRoute(intent)
        // Stamped after parsing even when there is no route, which gives this launch its own
        // identity for dispatch.
        launchTimeNanos = SystemClock.elapsedRealtimeNanos()

        // Loading starts early for deep links so the container can be READY by the time the route
        // is dispatched.
        if (pendingRoute != null) {
            ensureDataLoaded()
        }

        // 恢复 onboarding 和首页
        if (savedInstanceState == null) {
            // With an empty back stack, this removes every fragment the manager already holds,
            // apart from none on a truly fresh start.
            removeStaleFragments()
            if (!PreferenceStore.hasPreferencesFile(this, "lansano_preferences")) {
                // First run. Onboarding is shown and its dialog is forced open, and the rest of
                // onCreate is skipped, including the container-state collector.
                showOnboarding()
                onboardingFragment?.showNow?.value = true
                return
            }
            // A launch with a route, or with consent already given, goes straight to home.
            // Otherwise onboarding asks for consent again.
            if (pendingRoute != null) {
                // Calling ensureDataLoaded again is harmless, because an active or finished load
                // returns early.
                ensureDataLoaded()
                showHomeFragment()
                scheduleRouteDispatch()
            } else if (isConsentGiven()) {
                showHomeFragment()
            } else {
                showOnboarding()
                onboardingFragment?.showNow?.value = true
            }
        } else {
            // Activity 重建后，从 FragmentManager 找回已有的 onboarding
            if (!PreferenceStore.hasPreferencesFile(this, "lansano_preferences")) {
                // On rebuild for a first-run user, the restored onboarding fragment is found again
                // and its dialog is reopened.
                val restoredOnboarding = supportFragmentManager.findFragmentByTag("ONBOARDING") as? OnboardingFragment
                onboardingFragment = restoredOnboarding
                restoredOnboarding?.let {
                    backStack.add("ONBOARDING")
                    onboardingFragment?.showNow?.value = true
                }
            } else {
                val restoredOnboarding = supportFragmentManager.findFragmentByTag("ONBOARDING") as? OnboardingFragment
                this.onboardingFragment = restoredOnboarding
                if (restoredOnboarding != null) backStack.add("ONBOARDING")
            }
            // The saved list replaces whatever was pushed above, so the ONBOARDING entries added a
            // moment earlier survive only if they were saved.
            savedInstanceState.getStringArrayList("back_stack")?.let { backStack.clear(); backStack.addAll(it) }
            homeFragment = supportFragmentManager.findFragmentByTag("HOME") as? HomeFragment
            // 清理可能仍停留在 container 中但已不在 backStack 的旧 Fragment
            removeStaleFragments()
            // A rebuild caused by a routed intent completes onboarding or home as needed before
            // dispatch.
            if (pendingRoute != null) {
                routeAfterLaunch()
                scheduleRouteDispatch()
            }
        }

        // Keeps collecting for the lifetime of lifecycleScope. Each READY emission retries
        // dispatch, which is a no-op once this launch's stamp has been posted.
        lifecycleScope.launch {
            AppContainer.containerState.collect { state ->
                if (state == LoadState.READY) scheduleRouteDispatch()
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        val route = parseRoute(intent)
        if (route != null) {
            pendingRoute = route
            // A new stamp is what lets scheduleRouteDispatch post this route even though the
            // previous one was already dispatched.
            launchTimeNanos = SystemClock.elapsedRealtimeNanos()
            ensureDataLoaded()
            val googleChannel = ChannelResolver.getChannel(this) == "google"
            val alreadyAgreed = if (googleChannel) { true } else {
                val prefs = getSharedPreferences("lansano_preferences", Context.MODE_PRIVATE)
                if (!prefs.getBoolean("privacy_agreed", false)) false
                else prefs.getString("privacy_policy_version", null) == "2026-08-25"
            }
            // Without consent, the route stays pending. A later READY emission still cannot
            // dispatch it, because scheduleRouteDispatch checks consent too.
            if (alreadyAgreed) {
                routeAfterLaunch(); scheduleRouteDispatch()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Track launch count for rate prompt
        val rateSharedPref = applicationContext.getSharedPreferences("rate_prompt_state", android.content.Context.MODE_PRIVATE)
        val now = System.currentTimeMillis()
        val lastSession = rateSharedPref.getLong("last_session_time", 0L)
        // A resume counts as a new session only after MIN_GAP has passed since the last counted
        // one. For example, with MIN_GAP of 30 minutes, a resume 10 minutes later leaves
        // launch_count unchanged.
        if (now - lastSession >= SessionConfig.MIN_GAP) {
            val editor = rateSharedPref.edit()
            if (!rateSharedPref.contains("first_launch_time")) {
                editor.putLong("first_launch_time", now)
            }
            editor.putLong("last_session_time", now)
            // The count is read from the preferences before this edit, so each qualifying resume
            // adds exactly one.
            editor.putInt("launch_count", rateSharedPref.getInt("launch_count", 0) + 1)
            editor.apply()
        }
        // Runs on every resume, counted or not. Its own guards decide whether the dialog appears.
        maybeShowRatePrompt()
        // The migration retry runs only after onCreate has flagged a returning user.
        if (!MigrationState.ready) return

        PlatformHelper.retryHistoricalMigrationIfNeeded(this)
    }

    /**
     * Matches the inline consent checks used elsewhere in this class: the "google" channel, or
     * privacy_agreed together with the exact policy version string.
     */
    private fun isConsentGiven(): Boolean {
        if (ChannelResolver.getChannel(this) == "google") return true
        val prefs = getSharedPreferences("lansano_preferences", Context.MODE_PRIVATE)
        return prefs.getBoolean("privacy_agreed", false) &&
            prefs.getString("privacy_policy_version", null) == "2026-08-25"
    }

    /**
     * False after onSaveInstanceState, while finishing, or before STARTED. runOnceWhenReady waits
     * on this so that commits do not hit a saved state.
     */
    internal fun isReadyForFragments(): Boolean =
        !(isFinishing || isDestroyed || supportFragmentManager.isStateSaved) &&
        (lifecycle.currentState.isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED))

    /** 清理当前 Activity 容器中已不在 backStack 内的旧 Fragment。 */
    private fun removeStaleFragments() {
        // Fragments are matched by kind for HOME and ONBOARDING, and by their actual tag for
        // everything else.
        val tracked = backStack.toSet()
        // HOME and ONBOARDING are matched by fragment type. All other fragments are matched by
        // their own tag, so a fragment with a null tag is always treated as stale. For example,
        // with backStack [HOME, A_1] and fragments HOME, A_1 and B_2, only B_2 is removed.
        val stale = supportFragmentManager.fragments.filter { f ->
            val tag = when (f) {
                is HomeFragment -> "HOME"
                is OnboardingFragment -> "ONBOARDING"
                else -> f.tag
            }
            tag !in tracked
        }
        // Skips creating an empty transaction.
        if (stale.isEmpty()) return
        val ft = supportFragmentManager.beginTransaction()
        stale.forEach { ft.remove(it) }
        ft.commit()
    }

    internal fun ensureDataLoaded() {
        if (AppContainer.containerState.value == LoadState.READY) return
        // A second call while a load is running returns. A job that finished without reaching
        // READY lets a new load start.
        if (dataLoadJob?.isActive == true) return
        dataLoadJob = lifecycleScope.launch(Dispatchers.IO) {
            try {
                // The bundled dictionaries and the user store are opened by the container, which
                // then reports READY.
                AppContainer.initialize(applicationContext)
            } catch (e: Exception) {
                android.util.Log.e("MainActivity", "加载异常", e)
                // A failed load ends the activity rather than leaving the screens without data.
                finish()
            }
        }
    }

    /**
     * Makes sure a visible base screen exists before a route is dispatched: onboarding is finished
     * if it is showing, or home is created when nothing is tracked.
     */
    private fun routeAfterLaunch() {
        val googleChannel = ChannelResolver.getChannel(this) == "google"
        val agreed = if (googleChannel) { true } else {
            val prefs = getSharedPreferences("lansano_preferences", Context.MODE_PRIVATE)
            if (!prefs.getBoolean("privacy_agreed", false)) false
            else prefs.getString("privacy_policy_version", null) == "2026-08-25"
        }
        if (!agreed) return
        // When home exists and is added, nothing is changed here apart from loading data.
        if (homeFragment == null || !homeFragment!!.isAdded) {
            if (onboardingFragment?.isAdded == true) {
                completeOnboarding()
            } else if (backStack.isEmpty()) {
                showHomeFragment()
            }
        }
        ensureDataLoaded()
    }

    private fun resetToHome() {
        ensureDataLoaded()
        // A home fragment that is neither added nor detached is replaced by a new one. A detached
        // one is kept and attached again below.
        if (homeFragment == null || !(homeFragment!!.isAdded || homeFragment!!.isDetached)) {
            homeFragment = HomeFragment()
            supportFragmentManager.beginTransaction()
                .add(R.id.container, homeFragment!!, "HOME")
                .commit()
        }
        // The stack is reduced to [HOME] whatever it held. Other fragments stay in the manager,
        // detached, rather than being removed.
        backStack.clear()
        backStack.add("HOME")
        val ft = supportFragmentManager.beginTransaction()
        // A separate transaction from the add above. Every other visible fragment is detached, so
        // only home remains shown.
        supportFragmentManager.fragments.forEach { f ->
            if (f !== homeFragment && f.isAdded && !f.isDetached) ft.detach(f)
        }
        if (homeFragment!!.isDetached) ft.attach(homeFragment!!)
        ft.commit()
    }

    /**
     * Lets hosted screens trigger the same back logic as the system back gesture.
     */
    override fun navigateBack() {
        handleBack()
    }

    /**
     * With two or more entries, it pops to the previous screen. With one entry, it either hands
     * back to the system or rebuilds home.
     */
    private fun handleBack() {
        if (backStack.size > 1) {
            val currentTag = backStack[backStack.size - 1]
            val currentFrag = supportFragmentManager.findFragmentByTag(currentTag)
            val prevTag = backStack[backStack.size - 2]
            val prevFrag = supportFragmentManager.findFragmentByTag(prevTag)
            // The previous fragment must exist and be a different object from the current one. A
            // missing previous fragment falls through to resetToHome.
            if (prevFrag != null && (prevFrag.isAdded || prevFrag.isDetached) && prevFrag !== currentFrag) {
                val ft = supportFragmentManager.beginTransaction()
                if (currentFrag != null && currentFrag.isAdded) {
                    // A MarkerInterface fragment is discarded on back. Any other fragment is only
                    // detached, and it stays in the fragment manager.
                    if (currentFrag is MarkerInterface) ft.remove(currentFrag) else ft.detach(currentFrag)
                }
                if (prevFrag.isDetached) ft.attach(prevFrag)
                ft.commit()
                // The tag is popped after commit is scheduled. The stack and the transaction
                // describe the same change.
                backStack.removeAt(backStack.lastIndex)
                // onboarding 回到栈顶且尚未同意隐私政策时，重新显示弹窗
                if (backStack.lastOrNull() == "ONBOARDING") {
                    // When back lands on onboarding, the consent dialog is opened again unless
                    // consent is already recorded.
                    val googleCh = ChannelResolver.getChannel(this) == "google"
                    val agreed = if (googleCh) { true } else {
                        val prefs = getSharedPreferences("lansano_preferences", Context.MODE_PRIVATE)
                        if (!prefs.getBoolean("privacy_agreed", false)) false
                        else prefs.getString("privacy_policy_version", null) == "2026-08-25"
                    }
                    if (!agreed) onboardingFragment?.showNow?.value = true
                }
                val children = supportFragmentManager.fragments
                // The fragment list is read right after commit is scheduled. If any fragment is
                // added and attached, the back step is finished. Otherwise home is rebuilt.
                if (children.isNotEmpty() && children.any { it.isAdded && !it.isDetached }) {
                    return
                }
                resetToHome()
                return
            }
            resetToHome()
        } else {
            val hf = homeFragment
            // With home visible or onboarding on top, the callback is switched off so the
            // re-dispatched back press reaches the default behaviour. It is switched back on
            // straight after.
            if ((hf != null && hf.isAdded && !hf.isDetached) || backStack.lastOrNull() == "ONBOARDING") {
                backCallback.isEnabled = false
                onBackPressedDispatcher.onBackPressed()
                backCallback.isEnabled = true
            } else {
                resetToHome()
            }
        }
    }

    companion object {
        /**
         * Accepted link schemes, compared after lowercasing. Any other scheme gives no route.
         */
        private val validSchemes = setOf(
            "huadictzidianzht", "huadictzidianzhtpro",
            "huadictzidianzhs", "huadictzidianzhspro", "huadictmoeminizidian"
        )
        /**
         * Hosts map to a route type: ciyu and hanzi open a detail route and search opens a list
         * route.
         */
        private val validHosts = setOf("hanzi", "ciyu", "search")

        /**
         * Returns null for anything it does not accept, so callers treat null as "no route" and
         * keep their current state.
         */
        fun parseRoute(intent: Intent?): Route? {
            if (intent == null) return null
            val action = intent.action ?: return null
            return when (action) {
                "android.intent.action.VIEW" -> {
                    val uri = intent.data ?: return null
                    // Scheme and host are lowercased before matching, but the path keeps its case.
                    val scheme = uri.scheme?.lowercase() ?: return null
                    if (scheme !in validSchemes) return null
                    val host = uri.host?.lowercase() ?: return null
                    if (host !in validHosts) return null
                    val rawPath = uri.path.orEmpty()
                    val path = rawPath.removePrefix("/")
                    if (path.isEmpty()) return null
                    val parts = rawPath.split('/').filter { it.isNotEmpty() }
                    // A path beginning with more and a keyword gives a list route whatever the
                    // host. For example, /more/abc gives ListRoute("abc"). A bare /more falls
                    // through, so hanzi would give DetailRoute("more").
                    if (parts.isNotEmpty() && parts[0] == "more" && parts.size >= 2) {
                        val keyword = parts[1]
                        return if (keyword.length < 50) ListRoute(keyword) else null
                    }
                    // The whole path, which may include further slashes, becomes the key when
                    // under 50 characters. For example, /ab/c on ciyu gives DetailRoute("ab/c").
                    when (host) {
                        "ciyu" -> if (path.length < 50) DetailRoute(path) else null
                        "hanzi" -> if (path.length < 50) DetailRoute(path) else null
                        "search" -> if (path.length < 50) ListRoute(path) else null
                        else -> null
                    }
                }
                "org.talvavex.lansano.zht.DISPLAY_INFO" -> {
                    // The extra is trimmed first. A keyword must be between 1 and 49 characters,
                    // matching the under-50 limit used for links.
                    val keyword = intent.getStringExtra("keyword")?.trim().orEmpty()
                    if (keyword.isEmpty() || keyword.length > 49) null else ListRoute(keyword)
                }
                else -> null
            }
        }
    }
}
