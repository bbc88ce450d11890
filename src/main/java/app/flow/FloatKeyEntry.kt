/*
 * Pairs a nullable float key with a TargetInfo, whose target stays reassignable after
 * construction.
 */
package app.flow

data class FloatKeyEntry(
    val key: Float?,
    var target: TargetInfo
)
