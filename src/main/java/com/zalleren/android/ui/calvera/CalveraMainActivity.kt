/*
 * Runs the app's single-activity UI: startup work depends on whether a preferences file exists,
 * then either an onboarding host fragment or a home fragment is shown, and deep links are routed
 * to detail or search screens. Navigation is handled by hand through fragmentTags, an ordered list
 * of fragment-manager tags used as a back stack with "HOME" at its base. showFragment pushes by
 * hiding the top fragment and adding a new one, and handleBackPress pops by removing or hiding the
 * top and showing the one below. A parsed deep link waits in pendingRoute while proceedWhenReady
 * re-checks every 100 ms on the main handler until AppContainer reports READY and consent passes,
 * then navigates and clears pendingRoute.
 */
package com.zalleren.android.ui.calvera

import app.calvera.ui.BaseFragment
import app.calvera.ui.CalveraActivityAction
import app.calvera.ui.CalveraDataInitTask
import app.calvera.ui.CalveraHomeFragment
import app.calvera.ui.CalveraHomeFragment2
import app.calvera.ui.CalveraHostFragment
import app.calvera.ui.CalveraNavigation
import app.calvera.ui.CalveraSearchFactory
import app.calvera.ui.CalveraSearchFragment2
import app.calvera.ui.DetailRoute
import app.calvera.ui.SearchFragmentFactory
import app.calvera.ui.SearchQuery
import app.calvera.ui.ThemeAware
import app.calvera.ui.UiMarker

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import androidx.activity.OnBackPressedCallback
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope

import com.zalleren.android.R
import com.zalleren.android.platform.PlatformHelper

import app.prefs.PreferenceStore

import app.channel.ChannelResolver
import app.config.MigrationState

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import app.startup.AppInitializer

import app.calvera.AppContainer

import app.speech.ui.SpeechScreens

import app.calvera.state.LoadState

/**
 * Implements CalveraNavigation so that fragments can ask for detail or search screens, which are
 * pushed through showFragment.
 */
class CalveraMainActivity : AppCompatActivity(), CalveraNavigation {
    
    // SharedPreferences数据存储
    lateinit var sharedPrefs: SharedPreferences
    /**
     * The single home instance, set by showHomeFragment and resetToHome or looked up by the "HOME"
     * tag after recreation; handleBackPress reads it to decide whether back should leave the
     * activity.
     */
    var homeFragment: CalveraHomeFragment2? = null
    /**
     * The last entry is the visible top screen and the one before it is where back returns;
     * removeStaleFragments treats any fragment whose tag is not listed here as stale.
     */
    val fragmentTags = mutableListOf<String>()
    
    /**
     * Kept so startDataLoad can skip launching a second load while one is still active.
     */
    private var preloadJob: Job? = null
    
    // 延迟初始化的Handler，避免重复创建
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    
    /**
     * Enabled from the start; handleBackPress turns it off briefly to hand a back press on to the
     * dispatcher's default handling.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            handleBackPress()
        }
    }
    
    public override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate, so the base container is initialized before any saved
        // fragments are recreated.
        AppContainer.initializeBase(applicationContext)

        // 1. 标准化初始化
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        // 2. 设置沉浸式体验
        if (Build.VERSION.SDK_INT >= 28) {
            val lp = window.attributes
            // The cutout mode value depends on the SDK level: 3 from API 35 on and 1 below it;
            // reassigning window.attributes applies the change.
            val type = if (Build.VERSION.SDK_INT >= 35) {
                3
            } else {
                1
            }
            lp.layoutInDisplayCutoutMode = type
            window.attributes = lp
        }
        
        // 3. 初始化用户数据
        sharedPrefs = getSharedPreferences("calvera_preferences", Context.MODE_PRIVATE)
        
        // 4. 如果已同意隐私政策，初始化依赖用户数据的SDK
        val hasAgreedPolicy = PreferenceStore.hasPreferencesFile(this, "calvera_preferences")
        // Whether the preferences file exists decides whether the platform and update work runs;
        // on a first launch with no file, all of it is skipped and MigrationState.ready stays
        // unset.
        if (hasAgreedPolicy) {
            // 标记迁移状态
            MigrationState.ready = true
            
            // 初始化存储路径
            AppInitializer.initialize(applicationContext)
            
            // 初始化平台相关
            PlatformHelper.initPlatform(this)
            
            // 检查应用更新
            PlatformHelper.checkAppUpdate(this, sharedPrefs)
        }
        
        // 5. 设置布局
        setContentView(R.layout.main_single_activity)
        
        // 4. 使用现代化的返回键处理
        onBackPressedDispatcher.addCallback(this, backPressedCallback)
        
        // 5. 处理深度链接或初次启动
        pendingRoute = parseDeepLink(intent)
        // Starting the load as early as possible gives the data a head start before
        // proceedWhenReady begins checking for READY; repeat calls return early while the job is
        // active.
        if (pendingRoute != null) {
            startDataLoad()
        }

        if (savedInstanceState == null) {
            // At this point fragmentTags is still empty, so every fragment currently in the
            // manager is removed.
            removeStaleFragments()
            if (PreferenceStore.hasPreferencesFile(this@CalveraMainActivity, "calvera_preferences")) {
                // 非首次启动：有深度链接时直接进入主界面
                if (pendingRoute != null) {
                    startDataLoad()
                    // Home is added first so the deep-linked screen that proceedWhenReady later
                    // pushes sits above "HOME" in the back stack.
                    showHomeFragment()
                    proceedWhenReady()
                } else {
                    // Without a deep link a returning launch still shows the onboarding host
                    // rather than home.
                    showOnboardingFragment()
                }
            } else {
                // 首次启动，显示引导页
                showOnboardingFragment()
                // On a first launch the dialog is opened through the fragment's showDialog value.
                onboardingFragment?.showDialog?.value = true
            }
        } else {
            // 恢复InstanceState
            if (PreferenceStore.hasPreferencesFile(this@CalveraMainActivity, "calvera_preferences")) {
                // After recreation the restored onboarding fragment is relinked and its tag
                // re-added so removeStaleFragments keeps it.
                onboardingFragment = supportFragmentManager.findFragmentByTag("ONBOARDING") as? CalveraHostFragment
                onboardingFragment?.let {
                    fragmentTags.add("ONBOARDING")
                }
            } else {
                onboardingFragment = supportFragmentManager.findFragmentByTag("ONBOARDING") as? CalveraHostFragment
                onboardingFragment?.let {
                    fragmentTags.add("ONBOARDING")
                    // When the preferences file is missing, the restored onboarding dialog is
                    // opened again.
                    it.showDialog.value = true
                }
            }
            // Runs after fragmentTags has been refilled from the restored ONBOARDING and HOME
            // fragments. Any other restored fragment is untracked at this point and gets removed.
            homeFragment = supportFragmentManager.findFragmentByTag("HOME") as? CalveraHomeFragment2
            homeFragment?.let { fragmentTags.add("HOME") }
            removeStaleFragments()
            // A home fragment restored in the hidden state is shown again so it is visible after
            // recreation.
            homeFragment?.let { if (it.isHidden) supportFragmentManager.beginTransaction().show(it).commit() }
            if (pendingRoute != null) {
                // Makes sure home exists, queues the navigation, and then starts loading;
                // proceedWhenReady keeps re-checking, so the load can begin after it.
                restoreHomeScreen()
                proceedWhenReady()
                startDataLoad()
            }
        }
    }
    
    /**
     * pendingRoute is replaced only when the new intent parses; an intent that is not a VIEW link
     * leaves any earlier route in place.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Stored so later reads of intent return this one instead of the launch intent.
        setIntent(intent)
        val route = parseDeepLink(intent)
        if (route != null) {
            pendingRoute = route
            
            // 判断是否已同意隐私政策
            val isAgreed = if (ChannelResolver.getChannel(this) == "google") {
                true
            } else {
                val sp = getSharedPreferences("calvera_preferences", Context.MODE_PRIVATE)
                sp.getBoolean("privacy_agreed", false) && sp.getString("privacy_policy_version", null) == "2026-08-25"
            }

            if (isAgreed) {
                restoreHomeScreen()
                // Drops every queued check or navigation from an earlier route so only the new
                // route is acted on.
                mainHandler.removeCallbacksAndMessages(null)
                proceedWhenReady()
                // This launch is not stored in preloadJob, so startDataLoad cannot see it as
                // active.
                if (AppContainer.containerState.value != LoadState.READY) {
                    lifecycleScope.launch(Dispatchers.IO) { performDataInitialization() }
                }
            }
            // 如果未同意，路由保留在 pendingRoute 中
        }
    }
    
    override fun onResume() {
        super.onResume()
        // MigrationState.ready is set only in onCreate when the preferences file exists.
        if (!MigrationState.ready) return
        PlatformHelper.retryHistoricalMigrationIfNeeded(this)
    }

    override fun onDestroy() {
        // Clears pending 100 ms checks so they do not run against a destroyed activity.
        mainHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
    
    var onboardingFragment: CalveraHostFragment? = null
    /**
     * Set from parseDeepLink and cleared by the two navigate methods; while it is null
     * proceedWhenReady does nothing.
     */
    var pendingRoute: SpeechScreens? = null
    
    fun showHomeFragment() {
        // Adds a new home without hiding other fragments and appends "HOME" to the stack.
        val fragment = CalveraHomeFragment2()
        homeFragment = fragment
        
        supportFragmentManager.beginTransaction().apply {
            add(R.id.fragment_container, fragment, "HOME")
            commit()
        }
        fragmentTags.add("HOME")
    }
    
    private fun showOnboardingFragment() {
        val fragment = CalveraHostFragment()
        // The onboarding host reports completion through this action object.
        fragment.onFinished = CalveraActivityAction(this, 2)
        onboardingFragment = fragment
        supportFragmentManager.beginTransaction().apply {
            add(R.id.fragment_container, fragment, "ONBOARDING")
            commit()
        }
        fragmentTags.add("ONBOARDING")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 手动将结果分发给已添加且未隐藏的 Fragment
        supportFragmentManager.fragments.forEach { fragment ->
            if (fragment.isAdded && !fragment.isHidden) {
                fragment.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onConfigurationChanged(newConfig: android.content.res.Configuration) {
        super.onConfigurationChanged(newConfig)

        // Example: a night-mode bit of UI_MODE_NIGHT_NO gives true, which selects dark icons on
        // the status and navigation bars; UI_MODE_NIGHT_YES or an undefined value gives false.
        val isLightMode = (newConfig.uiMode and
                android.content.res.Configuration.UI_MODE_NIGHT_MASK) ==
                android.content.res.Configuration.UI_MODE_NIGHT_NO

        val controller = WindowCompat.getInsetsController(window, window.decorView)
        controller.isAppearanceLightStatusBars = isLightMode
        controller.isAppearanceLightNavigationBars = isLightMode

        // 通知所有 Fragment 更新主题
        supportFragmentManager.fragments.forEach { fragment ->
            when (fragment) {
                is ThemeAware -> fragment.applyTheme()
                else -> {
                    // Fallback for fragments that are not ThemeAware: any public method named
                    // onThemeChanged counts, but only its no-argument form is invoked, and any
                    // exception from the lookup or the call is swallowed.
                    val onThemeChangedMethod = fragment::class.java.methods
                        .find { it.name == "onThemeChanged" }
                    onThemeChangedMethod?.let {
                        try {
                            fragment::class.java.getMethod("onThemeChanged").invoke(fragment)
                        } catch (e: Exception) { }
                    }
                }
            }
        }
    }


    // --------- 内部逻辑 ---------

    private fun removeStaleFragments() {
        // Home and host fragments are matched by type. Others are matched by simple class name,
        // which never equals a showFragment tag such as "CalveraSearchFragment2_abc", so every
        // other fragment counts as stale.
        val tags = fragmentTags.toSet()
        // Example: with tags {"HOME"}, a restored CalveraHomeFragment2 maps to "HOME" and is kept,
        // while a CalveraHostFragment maps to "ONBOARDING" and is removed.
        val staleFragments = supportFragmentManager.fragments.filter { fragment ->
            val tag = when (fragment) {
                is CalveraHomeFragment2 -> "HOME"
                is CalveraHostFragment -> "ONBOARDING"
                else -> fragment::class.java.simpleName
            }
            tag !in tags
        }
        // No transaction is committed when nothing is stale.
        if (staleFragments.isNotEmpty()) {
            supportFragmentManager.beginTransaction().apply {
                staleFragments.forEach { remove(it) }
                commit()
            }
        }
    }

    fun startDataLoad() {
        // Returns at once if the data is already READY or an earlier preload job is still running,
        // so repeated calls start at most one load.
        if (AppContainer.containerState.value == LoadState.READY) return
        val currentJob = preloadJob
        if (currentJob != null && currentJob.isActive) return
        preloadJob = lifecycleScope.launch(Dispatchers.IO) { performDataInitialization() }
    }

    private suspend fun performDataInitialization() {
        // Constructs the init task for this activity and invokes it as a function on the calling
        // IO coroutine.
        CalveraDataInitTask(this, 0)()
    }

    fun proceedWhenReady() {
        val isAgreed = if (ChannelResolver.getChannel(this) == "google") {
            true
        } else {
            val sp = getSharedPreferences("calvera_preferences", Context.MODE_PRIVATE)
            sp.getBoolean("privacy_agreed", false) && sp.getString("privacy_policy_version", null) == "2026-08-25"
        }

        // Without consent the route stays in pendingRoute and no check is scheduled.
        if (!isAgreed) {
            return
        }

        val route = pendingRoute ?: return
        val isIndexReady = AppContainer.containerState.value == LoadState.READY

        if (!isIndexReady) {
            // Re-posts itself every 100 ms until the container reaches READY; onNewIntent or
            // onDestroy end the loop by clearing the handler.
            mainHandler.postDelayed({ proceedWhenReady() }, 100)
            return
        }
        // Navigation is also posted 100 ms later rather than run directly.
        mainHandler.postDelayed({ navigateToDetailOrSearch(route) }, 100)
    }

    private fun restoreHomeScreen() {
        val isAgreed = if (ChannelResolver.getChannel(this) == "google") {
            true
        } else {
            val sp = getSharedPreferences("calvera_preferences", Context.MODE_PRIVATE)
            sp.getBoolean("privacy_agreed", false) && sp.getString("privacy_policy_version", null) == "2026-08-25"
        }
        if (!isAgreed) {
            return
        }
        // If onboarding is on screen and home is not, completeOnboarding swaps it for home; if
        // nothing is tracked at all, a fresh home is added.
        if (homeFragment?.isAdded != true && onboardingFragment?.isAdded == true) {
            completeOnboarding()
        } else if (homeFragment?.isAdded != true && fragmentTags.isEmpty()) {
            showHomeFragment()
        }
        // Only the BASE_READY state starts a load here; other states that are not READY are left
        // alone.
        if (AppContainer.containerState.value == LoadState.BASE_READY) {
            lifecycleScope.launch(Dispatchers.IO) {
                performDataInitialization()
            }
        }
    }

    private fun navigateToDetailOrSearch(route: SpeechScreens) {
        // Subtypes of SpeechScreens other than DetailRoute and SearchQuery lead to no navigation.
        when (route) {
            is DetailRoute -> navigateToCalveraDetailById(route.name)
            is SearchQuery -> navigateToCalveraSearch(route.query)
        }
    }

    override fun navigateToCalveraDetailById(id: String) {
        showFragment(SearchFragmentFactory.newInstance(id))
        // Clearing the route after pushing stops later checks from opening the same screen again.
        pendingRoute = null
    }

    override fun navigateToCalveraSearch(kw: String) {
        showFragment(CalveraSearchFactory.newInstance(kw))
        pendingRoute = null
    }

    private fun resetToHome() {
        // Adds a new home only when the current one is missing or detached.
        if (homeFragment?.isAdded != true) {
            val fragment = CalveraHomeFragment2()
            homeFragment = fragment
            supportFragmentManager.beginTransaction().apply {
                add(R.id.fragment_container, fragment, "HOME")
                commit()
            }
        }
        // The stack collapses to just "HOME"; other fragments are hidden below, not removed.
        fragmentTags.clear()
        fragmentTags.add("HOME")
        supportFragmentManager.beginTransaction().apply {
            supportFragmentManager.fragments.forEach { if (it != homeFragment && it.isAdded && !it.isHidden) hide(it) }
            // Relies on homeFragment having been assigned in the step above when it was missing.
            if (homeFragment!!.isHidden) show(homeFragment!!)
            commit()
        }
    }


    fun handleBackPress() {
        // Example: tags ["HOME", "CalveraSearchFragment2_abc"] make the search fragment current
        // and HOME previous; a single tag skips to the branches below.
        if (fragmentTags.size > 1) {
            val currentTag = fragmentTags.last()
            val currentFragment = supportFragmentManager.findFragmentByTag(currentTag)
            val previousTag = fragmentTags[fragmentTags.size - 2]
            val previousFragment = supportFragmentManager.findFragmentByTag(previousTag)
            
            if (previousFragment != null && previousFragment.isAdded) {
                supportFragmentManager.beginTransaction().apply {
                    if (currentFragment != null) {
                        if (currentFragment.isAdded) {
                            // UiMarker fragments are removed outright, while others are only
                            // hidden and keep their state.
                            if (currentFragment is UiMarker) {
                                remove(currentFragment)
                            } else {
                                hide(currentFragment)
                            }
                        }
                    } else {
                        // A missing current fragment is only logged; the previous one is still
                        // shown.
                        println("⚠️ 当前Fragment为null: $currentTag")
                    }
                    if (previousFragment.isHidden) {
                        show(previousFragment)
                    }
                    try {
                        // On API 29 and lower the transaction is executed immediately. If this
                        // throws, the stack is reset to home unless state is already saved, and
                        // the tag is not popped.
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                            commit()
                            supportFragmentManager.executePendingTransactions()
                        } else {
                            commit()
                        }
                    } catch (e: Exception) {
                        if (!supportFragmentManager.isStateSaved) resetToHome()
                        return
                    }
                }
                // The tag is popped only after the commit succeeded.
                fragmentTags.removeLast()
                
                // 特殊处理：如果返回到ONBOARDING且未完成引导，显示引导弹窗以继续之前的流程
                if (fragmentTags.lastOrNull() == "ONBOARDING") {
                    val isOnboardingCompleted = when {
                        else -> {
                            val isAgreed = if (ChannelResolver.getChannel(this@CalveraMainActivity) == "google") {
                                true
                            } else {
                                getSharedPreferences("calvera_preferences", Context.MODE_PRIVATE).let { sp ->
                                    sp.getBoolean("privacy_agreed", false) && sp.getString("privacy_policy_version", null) == "2026-08-25"
                                }
                            }
                            isAgreed
                        }
                    }
                    if (!isOnboardingCompleted) {
                        // 确保引导弹窗显示
                        onboardingFragment?.showDialog?.value = true
                    }
                }
            } else {
                // If the previous fragment is missing or detached, the stack is rebuilt on home.
                resetToHome()
            }
        } else if (homeFragment?.isAdded == true && !homeFragment!!.isHidden) {
            // With only home visible, the callback is turned off so the dispatcher's default back
            // handling runs, then turned back on for later presses.
            backPressedCallback.isEnabled = false
            onBackPressedDispatcher.onBackPressed()
            backPressedCallback.isEnabled = true
        } else {
            // A stack of one entry whose home is hidden or missing is repaired by resetting to
            // home.
            resetToHome()
        }
    }
    
    fun completeOnboarding() {
        // apply writes asynchronously; the flag is written here but not read anywhere in this
        // activity.
        sharedPrefs.edit().putBoolean("onboarding_completed", true).apply()
        onboardingFragment?.let {
            supportFragmentManager.beginTransaction().apply {
                remove(it)
                commit()
            }
        }
        // Home is added after the onboarding fragment is removed, and "HOME" is appended to
        // fragmentTags.
        showHomeFragment()
    }

    /**
     * 统一的Fragment显示方式，不使用动画。
     * 采用与目的地切换一致的 hide/show 机制来管理。
     */
    fun showFragment(fragment: BaseFragment) {
        // The tag is built from class name plus argument. A CalveraHomeFragment with name "X"
        // becomes "CalveraHomeFragment_X", and a missing argument becomes "_unknown" or "_empty".
        // Other classes use the current time.
        val fragmentTag = if (fragment is CalveraHomeFragment) {
            val name = fragment.arguments?.getString("name") ?: "unknown"
            "${fragment::class.java.simpleName}_$name"
        } else if (fragment is CalveraSearchFragment2) {
            val searchText = fragment.arguments?.getString("initialSearchText") ?: "empty"
            "${fragment::class.java.simpleName}_$searchText"
        } else {
            "${fragment::class.java.simpleName}_${System.currentTimeMillis()}"
        }

        // 确保 "HOME" 标签始终是返回堆栈的起点
        if (fragmentTags.isEmpty() || "HOME" !in fragmentTags) {
            // Example: tags ["ONBOARDING"] are replaced by ["HOME"] before the new fragment is
            // pushed.
            fragmentTags.clear()
            fragmentTags.add("HOME")
        }

        supportFragmentManager.beginTransaction().apply {
            // 隐藏当前顶层的 Fragment
            fragmentTags.lastOrNull()?.let { currentTag ->
                supportFragmentManager.findFragmentByTag(currentTag)?.let { currentFragment ->
                    if (currentFragment.isAdded && !currentFragment.isHidden) {
                        // Only the current top is hidden; fragments lower in the stack keep their
                        // existing state.
                        hide(currentFragment)
                    }
                }
            }

            // 按 tag 查找新 Fragment（结果未使用，每次都创建新的）
            supportFragmentManager.findFragmentByTag(fragmentTag)

            // 添加并显示新的 Fragment
            add(R.id.fragment_container, fragment, fragmentTag)

            try {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                    commit()
                    supportFragmentManager.executePendingTransactions()
                } else {
                    commit()
                }
            } catch (e: Exception) {
                // On failure a second commit with immediate execution is tried; if that also
                // throws, the stack resets to home and the tag is never pushed.
                try {
                    commit()
                    supportFragmentManager.executePendingTransactions()
                } catch (_: Exception) {
                    resetToHome()
                    return
                }
            }
        }

        // Pushed only once the transaction went through, so back navigation finds this fragment by
        // its tag.
        fragmentTags.add(fragmentTag)
    }

    companion object {

        /**
         * 解析Deep Link，统一返回SpeechScreens类型。
         */
        fun parseDeepLink(intent: Intent?): SpeechScreens? {
            // 只有通过外部链接启动时（Action为VIEW），才解析Deep Link。
            if (intent?.action != Intent.ACTION_VIEW) return null

            val uri = intent.data ?: return null
            // Scheme and host are lowercased before matching, so the matching ignores their case.
            val scheme = uri.scheme?.lowercase() ?: return null
            val host = uri.host?.lowercase() ?: return null
            val validSchemes = setOf("huadictchengyuzht", "huadictchengyuzhtpro", "huadictchengyuzhs", "huadictchengyuzhspro")
            val validHosts = setOf("calvera", "search")
            if (scheme !in validSchemes || host !in validHosts) return null

            val path = uri.path ?: ""
            // Empty segments are dropped, so "/" or "//" yields no segments and returns null.
            val segments = path.split('/').filter { it.isNotEmpty() }
            if (segments.isEmpty()) return null

            // Example: a path "/more/abc" returns SearchQuery("abc") for either host, ignoring any
            // further segments.
            if (segments[0] == "more" && segments.size >= 2) return SearchQuery(segments[1])

            // Only one leading slash is removed; example: host "calvera" with path "/a/b" gives
            // DetailRoute("a/b"), and host "search" with "/x" gives SearchQuery("x").
            var cleanPath = path
            if (cleanPath.startsWith("/")) cleanPath = cleanPath.substring(1)
            if (cleanPath.isEmpty()) return null

            return when (host) {
                "calvera" -> DetailRoute(cleanPath)
                "search" -> SearchQuery(cleanPath)
                else -> null
            }
        }
    }
}
