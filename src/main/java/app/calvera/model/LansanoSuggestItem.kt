/*
 * Serializable suggestion item under a fixed serial name. Because entryType is left out of equals
 * and hashCode, items that differ only in entryType count as duplicates in sets and map keys.
 */
package app.calvera.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** 字典搜索联想项 */
@Serializable
@SerialName("com.zalleren.android.core.model.LansanoSuggestItem")
data class LansanoSuggestItem(
    val type: String = "",
    val display: String = "",
    val keyword: String = "",
    val entryType: String = ""
) {
    /**
     * For callers without an entry type; it passes an empty entryType.
     */
    constructor(type: String, display: String, keyword: String) : this(type, display, keyword, "")

    // entryType 不参与相等比较与哈希
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LansanoSuggestItem) return false
        return type == other.type && display == other.display && keyword == other.keyword
    }

    /**
     * Hashes the same three fields that equals compares, so equal items hash alike; Int overflow
     * simply wraps.
     */
    override fun hashCode(): Int = (type.hashCode() * 31 + display.hashCode()) * 31 + keyword.hashCode()
}
