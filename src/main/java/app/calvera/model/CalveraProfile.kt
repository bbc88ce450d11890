/*
 * Serializable profile whose fields default to empty strings and type 0.
 */
package app.calvera.model

import kotlinx.serialization.Serializable

@Serializable
data class CalveraProfile(
    val source: String = "",
    val usage: String = "",
    val type: Int = 0
)
