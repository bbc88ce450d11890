/*
 * Serializable body for creating a payment order; appKey and attach default to null, and channel
 * defaults to "wechat".
 */
package com.zalleren.android.platform.network.model

import kotlinx.serialization.Serializable

@Serializable
data class CreatePaymentOrderRequest(
    val appKey: String? = null,
    val outTradeNo: String,
    val productId: String,
    val userId: String,
    val channel: String = "wechat",
    val attach: String? = null
)
