/*
 * Holds the signed WeChat payment request fields; decoding requires every field to be present.
 */
package com.zalleren.android.platform.network.model

import kotlinx.serialization.Serializable

@Serializable
data class WeChatPayParams(
    val appId: String,
    val partnerId: String,
    val prepayId: String,
    val nonceStr: String,
    val timestamp: String,
    val packageValue: String,
    val sign: String
)
