/*
 * Holds one entitlement decoded by kotlinx.serialization, renaming snake_case JSON keys to
 * camelCase properties.
 */
package com.zalleren.android.platform.network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * expire_at must be present though it may be null; a missing source_order_id decodes as null.
 */
@Serializable
data class Entitlement(
    val id: Int,
    val key: String,
    val channel: String,
    @SerialName("expire_at") val expireAt: String?,
    @SerialName("is_active") val isActive: Boolean,
    @SerialName("source_order_id") val sourceOrderId: String? = null,
    @SerialName("created_at") val createdAt: String,
)
