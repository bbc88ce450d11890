package app.ratedialog

import android.net.Uri

/**
 * 作用：应用商店描述信息。
 * 结构：六参数据类，定义商店包名与链接构建器；应用内链接与网页回退构建器可省略。
 */
data class StoreDescriptor(
    val id: String,
    val packageName: String?,
    val storeUri: ((String) -> Uri)?,
    val appUri: ((String) -> Uri)? = null,
    val webUri: ((String) -> Uri)? = null,
    val installerPackages: Set<String>
)
