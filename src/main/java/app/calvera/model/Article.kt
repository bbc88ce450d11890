/*
 * Serializable article where every field has a default, so decoding tolerates missing keys.
 */
package app.calvera.model

import kotlinx.serialization.Serializable

@Serializable
data class Article(
    val title: String = "",
    val content: String = "",
    val url: String? = null
)
