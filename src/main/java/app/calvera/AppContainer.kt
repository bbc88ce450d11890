/*
 * Holds the app's shared services in static fields and builds them in two phases. initializeBase
 * creates the registry, app info provider, purchase manager and voice and text helpers, loads
 * settings, then sets initialized and publishes BASE_READY. initialize runs that phase if needed,
 * then builds the two database managers, the RepositoryHolder and both repositories, and sets
 * fullyInitialized and READY. The require accessors turn a still-null field into an
 * IllegalStateException, so they are only usable after the phase that assigns that field. Every
 * field is @Volatile, so a value written on one thread is seen by readers on other threads.
 */
package app.calvera

import android.content.Context
import app.calvera.data.RepositoryHolder
import app.calvera.state.LoadState
import app.calvera.state.LoadState.InitFailed
import app.calvera.theme.AppSettings
import app.db.DatabaseManager
import app.mapping.TextConverter2
import app.userdata.UserDatabaseManager
import app.iap.IapManager
import app.voice.RecognitionCallback
import app.voice.SpeechRecognizer
import app.voice.TextNormalizer
import app.voice.VoiceModelInstaller
import app.voice.VoicePermissionChecker
import kotlinx.coroutines.flow.MutableStateFlow

abstract class AppContainer {
    companion object {
        @Volatile
        var cacheStore: VoiceModelInstaller? = null
        @Volatile
        var preferenceStore: SpeechRecognizer? = null
        @Volatile
        var networkStore: VoicePermissionChecker? = null
        @Volatile
        var dataStore: TextNormalizer? = null
        @Volatile
        var updateStore: TextConverter2? = null

        @Volatile
        var initialized = false

        @Volatile
        var fullyInitialized = false

        /**
         * Starts at NOT_INITIALIZED, moves to BASE_READY after the base phase, then to READY or
         * InitFailed(e) after the full phase; observers collect this flow instead of polling the
         * flags.
         */
        val containerState = MutableStateFlow<LoadState>(LoadState.NOT_INITIALIZED)

        @Volatile
        var appInfoProvider: AppInfoProvider? = null

        @Volatile
        var calveraRepository: CalveraRepository? = null

        @Volatile
        var appInfoStore: DatabaseManager? = null

        @Volatile
        var settingsStore: UserDatabaseManager? = null

        /**
         * appInfoProvider, appManager and taskStore are assigned in initializeBase, while
         * calveraRepository, storeFactory and calveraStore are assigned only in initialize.
         */
        fun requireAppInfoProvider(): AppInfoProvider = appInfoProvider ?: throw IllegalStateException("AppContainer not initialized")
        fun requireCalveraRepository(): CalveraRepository = calveraRepository ?: throw IllegalStateException("AppContainer not fully initialized - call completeInitialization first")
        fun requireAppManager(): AppRegistry = appManager ?: throw IllegalStateException("AppContainer not initialized")
        fun requireTaskStore(): IapManager = taskStore ?: throw IllegalStateException("AppContainer not fully initialized - call completeInitialization first")
        fun requireStoreFactory(): RepositoryHolder = storeFactory ?: throw IllegalStateException("AppContainer not fully initialized - call completeInitialization first")
        fun requireCalveraStore(): DictionaryRepository2 = calveraStore ?: throw IllegalStateException("AppContainer not fully initialized - call completeInitialization first")

        @Volatile
        var appManager: AppRegistry? = null

        @Volatile
        var storeFactory: RepositoryHolder? = null

        @Volatile
        var taskStore: IapManager? = null

        @Volatile
        var calveraStore: DictionaryRepository2? = null

        fun initialize(context: Context) {
            // Once both phases have succeeded, later calls do nothing.
            if (fullyInitialized) {
                return
            }

            // The base phase must come first: DictionaryRepository2 and CalveraRepository both
            // take appInfoProvider, which only initializeBase assigns.
            if (!initialized) {
                initializeBase(context)
            }

            // Only the second phase is inside this try: an exception thrown by initializeBase
            // above reaches the caller rather than becoming InitFailed.
            try {
                // 第二步：创建ChengyuRepository (依赖其他服务)
                appInfoStore = DatabaseManager(context)
                // The order is required: RepositoryHolder takes both database managers, and both
                // repositories take the holder.
                settingsStore = UserDatabaseManager(context)
                storeFactory =
                    RepositoryHolder(
                        settingsStore!!,
                        appInfoStore!!,
                        context
                    )
                calveraStore = DictionaryRepository2(
                    context,
                    storeFactory!!,
                    appInfoProvider!!
                )
                calveraRepository =  CalveraRepository(
                    context,
                    storeFactory!!,
                    appInfoProvider!!
                )

                // Set only after every object has been built, so a failure leaves fullyInitialized
                // false and a later initialize call runs this phase again; fields assigned before
                // the failure keep their new values.
                fullyInitialized = true
                containerState.value = LoadState.READY
            }
            catch (e: Exception) {
                println("AppContainer完整初始化失败: ${e.message}")
                e.printStackTrace()
                // The failure is published on the state flow and not rethrown, so the caller
                // returns normally.
                containerState.value = InitFailed(e)
            }
        }

        /**
         * Base initialization
         * Only initializes service instances without any async work
         */

        fun initializeBase(context: Context) {
            // Makes repeated calls harmless once the base phase has completed.
            if (initialized) {
                return
            }

            try {
                // 第一步：创建核心服务
                appManager = AppRegistry(context)
                // AppInfoProvider needs appManager, and IapManager needs appInfoProvider, so these
                // three lines must stay in this order.
                appInfoProvider = AppInfoProvider(context, appManager!!)
                taskStore = IapManager(
                    context,
                    appInfoProvider!!
                )

                updateStore = TextConverter2(context.applicationContext)
                cacheStore = VoiceModelInstaller(context.applicationContext)
                // RecognitionCallback receives a bound reference to cacheStore's activeModelDir,
                // so cacheStore must be created first.
                preferenceStore = SpeechRecognizer(context.applicationContext, RecognitionCallback(cacheStore!!::activeModelDir))
                networkStore = VoicePermissionChecker(context.applicationContext)
                dataStore = TextNormalizer()
                AppSettings.loadSettings(context)
                initialized = true
                containerState.value = LoadState.BASE_READY
            } catch (e: Exception) {
                println("AppContainer基础初始化失败: ${e.message}")
                e.printStackTrace()
                // initialized stays false and the state flow is not changed, so the caller must
                // handle the exception and may retry.
                throw e
            }
        }
    }
}
