/*
 * Pairs a result code and optional message with nullable query data.
 */
package com.zalleren.android.platform.network.model

data class PaymentOrderQueryResult(
    val code: Int,
    val message: String?,
    val data: PaymentQueryResponse?
)
