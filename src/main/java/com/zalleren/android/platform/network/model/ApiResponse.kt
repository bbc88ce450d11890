/*
 * Generic response envelope: code 0 marks success, and message and data may be absent.
 */
package com.zalleren.android.platform.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ApiResponse<T>(
    val code: Int,
    val message: String? = null,
    val data: T? = null,
) {
    val isSuccess: Boolean get() = code == 0
}
