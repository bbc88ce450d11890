/*
 * Looks up a string resource by name at runtime in the activity's own package, and returns an
 * empty string when the name is unknown or the lookup throws.
 */
package app.ratedialog

import com.zalleren.android.ui.lansano.LansanoMainActivity

/**
 * 作用：字符串资源读取工具。
 * 结构：对象（object），用于根据名称动态获取字符串。
 */
object StringResources {
    @Volatile
    var initialized = false

    /**
     * 获取指定名称的字符串资源；找不到或出错时返回空字符串。
     */
    @JvmStatic
    fun getStringResource(activity: LansanoMainActivity, name: String): String {
        return try {
            val resources = activity.resources
            val id = resources.getIdentifier(name, "string", activity.packageName)
            // getIdentifier returns 0 for an unknown name, so that case returns an empty string
            // instead of calling getString.
            if (id != 0) {
                activity.getString(id)
            } else {
                ""
            }
        } catch (_: Exception) {
            ""
        }
    }
}
