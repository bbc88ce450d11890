/*
 * These suspend helpers run dictionary, secondary-dictionary and bitmap loads on the IO dispatcher
 * and publish the outcome into MutableState holders supplied by the caller. Each state write
 * happens after withContext returns, so it runs back on the caller's context. The link resolver
 * picks a dictionary entry by channel and language edition. It rewrites the link's scheme and then
 * switches to Main to run either CalveraLookupTask2 or SessionCoroutine.
 */
package app.calvera.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import app.calvera.DictionaryResult
import app.calvera.BitmapHolder
import app.calvera.AppContainer
import app.voice.SessionCoroutine
import app.flow.CalveraLookupTask2
import app.ui.text.ErrorFormatter
import app.channel.ChannelResolver
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 加载词典数据、图片，并处理词条链接跳转。
 */
suspend fun loadDictionaryResult(
    context: Context,
    query: String,
    result: MutableState<DictionaryResult?>
) {
    // The state is overwritten with whatever the fetch returns, null included. If the fetch
    // throws, the old value stays and the exception reaches the caller.
    result.value = withContext(Dispatchers.IO) {
        DictionaryFetchTask(context, query)
    }
}

suspend fun loadSecondaryDictionaryResult(
    context: Context,
    query: String,
    result: MutableState<DictionaryResult?>
) {
    result.value = withContext(Dispatchers.IO) {
        SecondaryDictionaryFetchTask(context, query)
    }
}

suspend fun loadBitmap(
    query: String,
    context: Context,
    bitmap: MutableState<BitmapHolder?>,
    bitmapError: MutableState<Boolean>
) {
    try {
        val loaded = withContext(Dispatchers.IO) {
            BitmapAssetLoader(query, context)
        }
        // A null load sets only the error flag, so a bitmap from an earlier call stays in the
        // state.
        if (loaded != null) {
            // A successful load also clears any error flag left by an earlier failure.
            bitmap.value = BitmapHolder(loaded)
            bitmapError.value = false
        } else {
            bitmapError.value = true
        }
    } catch (_: IOException) {
        // Only IOException is caught here; any other exception propagates to the caller.
        bitmapError.value = true
    }
}

suspend fun resolveCalveraLink(
    context: Context,
    query: String,
    result: MutableState<DictionaryResult?>,
    useCalvera: MutableState<Boolean>
) {
    try {
        val app = AppContainer.requireAppManager()
        // On the "google" channel the entry is found by language edition. Otherwise "zht" picks
        // CalveraZhtStandard and any other edition picks CalveraZhsStandard.
        val entry = ChannelResolver.getChannel(context)
            .let { channel ->
                if (channel == "google") {
                    val edition = AppContainer.requireAppInfoProvider().getAppInfo().languageEdition
                        app.findCalveraByEdition(edition)
                } else {
                    val edition = AppContainer.requireAppInfoProvider().getAppInfo().languageEdition
                    if (edition == "zht") app.findById("CalveraZhtStandard")
                    else app.findById("CalveraZhsStandard")
                }
            }

        // When no entry is found, nothing happens and neither result nor useCalvera is touched.
        if (entry != null) {
            // 将旧的链接协议替换为该词典自身的协议
            val url = query.replace("zalleren://", "${entry.scheme}://").replace("talvavex://", "${entry.scheme}://")
            // An openable URL goes to the lookup task. Otherwise the session coroutine works with
            // result and useCalvera.
            if (app.canOpenUrl(url)) {
                withContext(Dispatchers.Main) {
                    CalveraLookupTask2(app, url)
                }
            } else {
                withContext(Dispatchers.Main) {
                    SessionCoroutine(entry, result, useCalvera)
                }
            }
        }
    } catch (e: Exception) {
        // Any exception is printed with the prefix and swallowed, including one from
        // requireAppManager or the edition lookup.
        println(ErrorFormatter.format(e, StringBuilder("处理成语链接失败: ")))
    }
}
