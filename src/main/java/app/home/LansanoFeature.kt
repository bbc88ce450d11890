/*
 * Immutable record for one feature, with id, title, icon and type.
 */
package app.home

data class LansanoFeature(
    val id: String,
    val title: String,
    val icon: Int,
    val type: String
)
