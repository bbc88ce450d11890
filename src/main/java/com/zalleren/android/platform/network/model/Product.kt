package com.zalleren.android.platform.network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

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
)
