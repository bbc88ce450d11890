package app.ratedialog

import android.net.Uri

/**
 * 作用：商店跳转结果。
 * 结构：数据类，封装启动类型、目标包名、URI 与异常。
 */
data class StoreLaunchResult(
    val status: StoreType,
    val targetPackage: String? = null,
    val uri: Uri? = null,
    val throwable: Throwable? = null
)
