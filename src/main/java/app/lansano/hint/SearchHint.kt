package app.lansano.hint

import android.net.Uri
import app.calvera.model.AppInfo

/** What an entry is searched for on the web as. */
enum class HintKind { Hanzi, Ciyu, Reverse }

/** The label of the "search on the web" hint and the address it opens. */
class HintResult(val label: String, val url: String)

/**
 * The "search on the web" hint of the entry page: the Lansano editions search the entry on their
 * own web site.
 */
object SearchHintHelper {
    val types = setOf("LansanoZhsStandard", "LansanoZhsPro", "LansanoZhtStandard", "LansanoZhtPro", "MoeMiniLansano")

    /** The edition's web site, or null when it has none. */
    fun resolve(appInfo: AppInfo): String? = appInfo.zallerenUrl.takeIf { it.isNotBlank() }

    /** The search address of [text] as [kind] on the edition's site. */
    fun build(appInfo: AppInfo, kind: HintKind, text: String): String? {
        val site = resolve(appInfo) ?: return null
        val path = when (kind) {
            HintKind.Hanzi -> "hanzi"
            HintKind.Ciyu -> "ciyu"
            HintKind.Reverse -> "search"
        }
        return site.trimEnd('/') + "/" + path + "/" + Uri.encode(text)
    }
}
