/*
 * Serializable suggestion item; every field defaults to an empty string.
 */
package app.calvera.model

import kotlinx.serialization.Serializable

@Serializable
data class CalveraSuggestItem(
    val type: String = "",
    val title: String = "",
    val keyword: String = ""
)
