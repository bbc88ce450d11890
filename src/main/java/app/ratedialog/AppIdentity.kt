package app.ratedialog

/**
 * 作用：应用标识信息。
 * 结构：三参数据类，封装版本名、版本码与渠道。
 */
data class AppIdentity(
    val versionName: String,
    val versionCode: Int,
    val channel: String
)
