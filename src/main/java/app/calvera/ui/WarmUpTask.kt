/*
 * Two warm-up routines each report numbered steps through WarmUpStepTask on Main around
 * initializing AppContainer and preloading a repository. Variant A uses steps 1–4 and the Calvera
 * repository. Variant B uses steps 6–9, the Ciyu repository and an extra index load.
 * AppContainer.initialize must run before the require calls. An exception prints, stops the
 * remaining work, and leaves the final step unreported.
 */
package app.calvera.ui

import android.content.Context
import app.calvera.AppContainer
import app.ui.text.ErrorFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 预热成语数据：逐步回调进度，初始化容器并预加载历史与收藏的第一页。
 */
suspend fun warmUpVariantA(
    context: Context,
    updateWarmup: (String) -> Unit
) {
    try {
        withContext(Dispatchers.Main) {
            WarmUpStepTask(updateWarmup, 1)
        }

        // Initialization runs on the caller's dispatcher, not on Main.
        AppContainer.initialize(context)

        withContext(Dispatchers.Main) {
            WarmUpStepTask(updateWarmup, 2)
        }

        // Steps 2 and 3 are reported back to back with no work between them.
        withContext(Dispatchers.Main) {
            WarmUpStepTask(updateWarmup, 3)
        }
        val channel = AppContainer.requireCalveraRepository()
        // The daily value is stored back on the repository, so later readers see it.
        channel.daily = channel.ensureDailyReady()
        // History and favorites are preloaded with the same page arguments, history first.
        channel.historyQuery.value.preloadPage(1, 5)
        channel.favoriteQuery.value.preloadPage(1, 5)

        withContext(Dispatchers.Main) {
            // Step 4 is reached only if every preload above succeeded.
            WarmUpStepTask(updateWarmup, 4)
        }
    } catch (e: Exception) {
        println(ErrorFormatter.format(e, StringBuilder("\u521d\u59cb\u5316/\u9884\u70ed\u5931\u8d25: ")))
    }
}

/**
 * 预热词语数据：逐步回调进度，初始化容器并预加载历史与收藏的第一页。
 */
suspend fun warmUpVariantB(
    context: Context,
    updateWarmup: (String) -> Unit
) {
    try {
        withContext(Dispatchers.Main) {
            WarmUpStepTask(updateWarmup, 6)
        }

        AppContainer.initialize(context)

        withContext(Dispatchers.Main) {
            WarmUpStepTask(updateWarmup, 7)
        }

        withContext(Dispatchers.Main) {
            WarmUpStepTask(updateWarmup, 8)
        }
        val repository = AppContainer.requireCiyuRepository()
        // Here the index is loaded before the daily value is prepared, a step variant A does not
        // have.
        repository.index = repository.indexStore.value.loadIndex()
        repository.daily = repository.ensureDailyReady()
        repository.historyQuery.value.preloadPage(1, 5)
        repository.favoriteQuery.value.preloadPage(1, 5)

        withContext(Dispatchers.Main) {
            // Step 9 is reported only after both preloads finish.
            WarmUpStepTask(updateWarmup, 9)
        }
    } catch (e: Exception) {
        println(ErrorFormatter.format(e, StringBuilder("\u521d\u59cb\u5316/\u9884\u70ed\u5931\u8d25: ")))
    }
}
