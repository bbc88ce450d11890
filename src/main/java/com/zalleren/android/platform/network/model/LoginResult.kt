/*
 * Carries a login response's token pair and token type, decoded by kotlinx.serialization.
 */
package com.zalleren.android.platform.network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only user may be left out of the JSON, and it then decodes to null.
 */
@Serializable
data class LoginResult(
    val token: String,
    @SerialName("refresh_token") val refreshToken: String,
    @SerialName("token_type") val tokenType: String,
    val user: UserInfo? = null,
)
