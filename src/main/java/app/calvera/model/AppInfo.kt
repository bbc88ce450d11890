/*
 * Serializable app descriptor with store links, schemes, edition and level data. Nullable fields
 * default to null and may be absent when decoding, while non-null fields without defaults must be
 * present.
 */
package app.calvera.model

import kotlinx.serialization.Serializable

@Serializable
data class AppInfo(
    val id: String,
    val itunesId: String? = null, // itunes id
    val appName: String,
    val itunesUrl: String? = null,
    val reviewUrl: String? = null,
    val packageName: String,
    val playStoreUrl: String,
    val scheme: String,
    val scheme2: String,
    val askGoToAppStore: String? = null,
    val languageEdition: String,
    val appType: String,
    val appLevel: Int,
    val upgradeTargetId: String? = null,
    val upgradeTargetScheme: String? = null,
    val fontFamily: String? = null,
    val suggestApps: List<String>? = null,
    val description: String? = null,
    val zallerenUrl: String,
    val zallerenUrl2: String,
    val versionCode: Int = 0,
    val ciyuScheme: String? = null,
)

{
    fun isTopLevel(): Boolean {
        // True only when appLevel is exactly 9; any other value, higher or lower, gives false.
        return appLevel == 9
    }
}
