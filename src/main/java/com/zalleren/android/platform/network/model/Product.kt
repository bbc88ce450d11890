package com.zalleren.android.platform.network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import java.util.Locale

/**
 * Only description and entitlement_key may be missing from the JSON; decoding requires every other
 * field.
 */
@Serializable
data class Product(
    val id: String,
    val title: String,
    val description: String? = null,
    @SerialName("price_amount") val priceAmount: Long,
    val currency: String,
    val type: String,
    @SerialName("entitlement_key") val entitlementKey: String? = null,
) {
    /** The price as the purchase screens show it: priceAmount is in hundredths, so CNY 1299 is "¥ 12.99". */
    fun formattedPrice(): String = if (currency == "CNY") {
        String.format(Locale.getDefault(), "\u00A5 %.2f", priceAmount / 100.0)
    } else {
        String.format(Locale.getDefault(), "%s %.2f", currency, priceAmount / 100.0)
    }
}
