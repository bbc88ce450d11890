/*
 * Serializable body holding one field, the refresh token, under key refresh_token.
 */
package com.zalleren.android.platform.network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LogoutRequest(
    @SerialName("refresh_token") val refreshToken: String
)
