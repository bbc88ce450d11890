/*
 * Wraps a query string as a SpeechScreens subtype whose toString reads List(query=...).
 */
package app.calvera.ui

import app.speech.ui.SpeechScreens

data class SearchQuery(
    val query: String
): SpeechScreens() {
    override fun toString(): String = "List(query=$query)"
}
