/*
 * Mutable serializable search term. Its keyword doubles as the search text, and its entry type
 * chooses the search mode.
 */
package app.calvera.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zalleren.android.core.model.SearchRequestTerm")
class SearchRequestTerm(
    var origin: String = "",
    var display: String = "",
    var keyword: String = "",
    var type: EntryType = EntryType.OTHERS,
    var message: String = "",
    var notEqual: String = ""
) {
    val text: String get() = keyword

    /**
     * NAME gives exact name search and PINYIN and TAG their own modes; every other type, including
     * the default OTHERS, falls back to fuzzy name search.
     */
    val mode: CalveraMode
        get() = when (type) {
            EntryType.NAME -> CalveraMode.NAME_EXACT
            EntryType.PINYIN -> CalveraMode.PINYIN
            EntryType.TAG -> CalveraMode.TAGS
            else -> CalveraMode.NAME_FUZZY
        }
}
