/*
 * Serializable price list under a fixed serial name; schemaVersion and prices have no defaults, so
 * both must be present.
 */
package app.iap.price

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zalleren.android.core.iap.price.PriceConfig")
data class PriceConfig(
    val schemaVersion: Int,
    val prices: List<PriceEntry>,
)
