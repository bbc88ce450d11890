/*
 * Both suspend helpers read the current text from queryState and pass it to a search call, along
 * with a callback object that wraps this CoroutineScope and the given states. loadCalveraSearch
 * runs at once, while loadDictionarySuggestions first waits 200 ms.
 */
package app.calvera.ui

import android.content.Context
import app.calvera.DictionaryRepository2
import app.calvera.CalveraRepository
import app.calvera.model.AppInfo
import app.voice.AnalyticsTracker
import app.ui.ChatMessageViews
import app.lansano.ui.VoicePlaybackAction
import input.InputSource
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * 按当前查询加载成语搜索结果
 */
suspend fun CoroutineScope.loadCalveraSearch(source: CalveraSearchFragment, query: CalveraRepository, context: Context, queryState: MutableState<String>, inputSource: InputSource, keyword: String, resultState: MutableState<Any?>, detailState: MutableState<Any?>, loadingState: MutableState<Any?>, errorState: MutableState<Any?>, itemsState: MutableState<Any?>, navigator: AnalyticsTracker, flagState: MutableState<Any?>) {
    // The query is read when the function runs, not when the callback fires.
    val value = queryState.value
    CalveraSearchFragment.searchCalvera(source, value, query, context, VoiceResultHandler(inputSource, keyword, this, resultState, detailState, loadingState, errorState, queryState, itemsState, navigator, flagState))
}

/**
 * 延迟 200 毫秒后按当前查询加载
 */
suspend fun CoroutineScope.loadDictionarySuggestions(source: DictionaryRepository2, repository: AppInfo, context: Context, queryState: MutableState<String>, inputSource: InputSource, keyword: String, resultState: MutableState<Any?>, detailState: MutableState<Any?>, loadingState: MutableState<Any?>, errorState: MutableState<Any?>, itemsState: MutableState<Any?>, flagState: MutableState<Any?>, navigator: AnalyticsTracker, query: MutableState<Any?>) {
    // If the coroutine is cancelled during this wait, delay throws CancellationException and no
    // suggestions are requested.
    delay(200L)
    // The query is read after the wait, so text typed during the 200 ms is included.
    val value = queryState.value
    // Unlike VoiceResultHandler, this takes itemsState before queryState.
    val action = VoicePlaybackAction(inputSource, keyword, this, resultState, detailState, loadingState, errorState, itemsState, queryState, flagState, navigator, query)
    ChatMessageViews.loadSuggestions(value, source, repository, context, action)
}
