/*
 * Lists the three failure codes that a MappingException can carry.
 */
package app.mapping

enum class MappingError { ASSET_MISSING, HASH_MISMATCH, TRIE_BUILD_ERROR }
