package app.ratedialog

/**
 * 作用：应用商店描述信息。
 * 结构：六参数据类，定义商店包名与构建策略；深链与网页回退构建器可省略。
 */
data class StoreDescriptor(
    val channel: String,
    val preferredPackage: String?,
    val marketUriBuilder: Function1<*, *>,
    val deepLinkBuilder: Function1<*, *>? = null,
    val webFallbackBuilder: Function1<*, *>? = null,
    val installerPackages: Set<*>
)
