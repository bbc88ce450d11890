/*
 * Holds the fixed table of supported app packages, each with its app key and WeChat app id,
 * indexed by package name for ConfigLookup; if two entries shared a package, associateBy would
 * keep the last one.
 */
package app.iap

data class OtherWechatAppConfig(
    val packageName: String,
    val appKey: String,
    val wechatAppId: String
) {
    companion object {
        val configsByPackage = listOf(
            OtherWechatAppConfig("org.talvavex.lansano.zhs", "LansanoZhsStandard", "WECHAT_APP_ID_LANSANO_ZHS"),
            OtherWechatAppConfig("org.talvavex.android.calvera", "CalveraZhsStandard", "WECHAT_APP_ID_CALVERA_ZHS"),
            OtherWechatAppConfig("org.talvavex.lansano.zht", "LansanoZhtStandard", "WECHAT_APP_ID_LANSANO_ZHT"),
            OtherWechatAppConfig("org.talvavex.android.chengyuzhs", "CalveraZhtStandard", "WECHAT_APP_ID_CALVERA_ZHT")
        ).associateBy { it.packageName }
    }
}
