/*
 * Immutable value holder pairing an id, title, integer icon and type string.
 */
package app.calvera.home

data class CalveraFeature(
    val id: String,
    val title: String,
    val icon: Int,
    val type: String
)
