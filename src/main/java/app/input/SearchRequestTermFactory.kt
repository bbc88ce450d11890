package app.input

import app.calvera.model.EntryType
import app.calvera.model.SearchRequestTerm

/**
 * Turns a search route or typed text into a SearchRequestTerm: "/favorite" and "/history" are the
 * list pages; Latin letters search the pinyin, anything else the characters.
 */
object SearchRequestTermFactory {
    @JvmStatic
    fun create(path: String): SearchRequestTerm {
        val text = path.trim()
        val type = when {
            text == "/favorite" -> EntryType.FAVORITE
            text == "/history" -> EntryType.HISTORY
            text.isNotEmpty() && text.all { it in 'a'..'z' || it in 'A'..'Z' || it == ' ' } -> EntryType.PINYIN
            else -> EntryType.NAME
        }
        val keyword = if (type == EntryType.PINYIN) text.lowercase().replace(" ", "") else text
        return SearchRequestTerm(path, text, keyword, type, "", "")
    }
}
