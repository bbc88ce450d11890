/*
 * Mutable, serializable dictionary entry. A new instance gets a random UUID id unless one is
 * passed in or decoded. attributes is transient, so serialization skips it and decoding leaves it
 * null.
 */
package app.calvera.model

import app.calvera.AppConfig

/**
 * localizedPhonetic reads the AppConfig singleton on every access, so it follows later language
 * changes; only the exact code "zht" selects zhuyin.
 */
@kotlinx.serialization.Serializable
data class EntryEntity(
    var id: String = java.util.UUID.randomUUID().toString(),
    var entryId: String = "",
    var entryType: String = "",
    var name: String = "",
    var zhuyin: String = "",
    var pinyin: String = "",
    var pron: String = "",
    var meaning: String? = null,
    var meaning2: String? = null,
    var profile: String? = null,
    var createtime: String? = null,
    var pronseq: Int = 0,
    @kotlinx.serialization.Transient
    var attributes: kotlin.collections.LinkedHashMap<*, *>? = null,
) {
    // Traditional-script locale shows zhuyin, all others pinyin
    val localizedPhonetic: String
        get() = if (AppConfig.getInstance().language == "zht") zhuyin else pinyin
}
