/*
 * Serializable payment-order response; prepayId and payParams are both required and have no
 * defaults.
 */
package com.zalleren.android.platform.network.model

import kotlinx.serialization.Serializable

@Serializable
data class CreatePaymentOrderResponse(
    val prepayId: String,
    val payParams: WeChatPayParams
)
