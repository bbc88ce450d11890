/*
 * Serializable description of a mapping asset: version and profile metadata, normalization,
 * key-length limit, source hash and rule rows.
 */
package app.mapping

import kotlinx.serialization.Serializable

@Serializable
data class MappingAssetContract(
    val schemaVersion: Int,
    val profile: String,
    val mappingVersion: String,
    val normalization: String,
    val maxKeyCodePoints: Int,
    val sourceHash: String,
    val rules: List<List<String>>
)
