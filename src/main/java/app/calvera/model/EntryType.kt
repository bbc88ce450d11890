package app.calvera.model

import kotlinx.serialization.Serializable

/**
 * The repositories branch on the ordinal: 0 characters or name, 1 pinyin, 2 anything else,
 * 3 history, 4 favourites.
 */
@Serializable
enum class EntryType { NAME, PINYIN, TAG, HISTORY, FAVORITE, INVALID, OTHERS }
