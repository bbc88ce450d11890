/*
 * Describes one serializable row of the fallback JSON; languageEdition may be omitted and defaults
 * to null, and PriceTable checks the other fields.
 */
package app.iap.price

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zalleren.android.core.iap.price.PriceEntry")
data class PriceEntry(
    val channel: String,
    val feature: String,
    val languageEdition: String? = null,
    val currency: String,
    val displayText: String,
    val micros: Long,
)
