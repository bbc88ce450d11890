/*
 * Serializable character profile holding bushou and two stroke counts, each defaulting to empty or
 * zero.
 */
package app.calvera.model

@kotlinx.serialization.Serializable
data class HanziProfile(
    val bushou: String = "",
    val bihuacount: Int = 0,
    val bihuacount2: Int = 0,
)
