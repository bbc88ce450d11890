package app.lookup

import androidx.compose.runtime.MutableState
import app.calvera.AppContainer
import app.calvera.model.AppInfo
import kotlinx.coroutines.CoroutineScope

/**
 * Opens a character or word link of the idiom page in the dictionary app of the edition's language,
 * with that app's scheme in place of the internal one. When no app takes the link, the app is
 * offered through [app] and [dialogVisible] (the page's download dialog).
 */
class DictionaryLookupTask(
    private val url: String,
    private val app: MutableState<AppInfo?>,
    private val dialogVisible: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val registry = AppContainer.requireAppManager()
        val edition = AppContainer.requireAppInfoProvider().getAppInfo().languageEdition
        val target = registry.findById(if (edition == "zht") "LansanoZhtStandard" else "LansanoZhsStandard") ?: return
        val appUrl = url.replace("zalleren://", "${target.scheme}://").replace("talvavex://", "${target.scheme}://")
        if (registry.canOpenUrl(appUrl)) {
            registry.openUrl(appUrl)
        } else {
            app.value = target
            dialogVisible.value = true
        }
    }
}
