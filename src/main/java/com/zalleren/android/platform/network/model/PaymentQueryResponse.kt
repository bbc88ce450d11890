/*
 * Serializable payment query reply mapping keys trade_state, trade_state_desc and out_trade_no
 * onto three required non-null strings.
 */
package com.zalleren.android.platform.network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PaymentQueryResponse(
    @SerialName("trade_state") val tradeState: String,
    @SerialName("trade_state_desc") val tradeStateDesc: String,
    @SerialName("out_trade_no") val outTradeNo: String
)
