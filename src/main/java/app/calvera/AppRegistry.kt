/*
 * Loads app metadata from the bundled hua-apps.json asset once at construction, then serves
 * lookups over that list and starts system intents. The constructor fills apps and sorted distinct
 * lists of its scheme and scheme2 values. The find methods only read apps, while canOpenUrl,
 * isAppInstalled and the store helpers query or start activities through the context's
 * PackageManager.
 */
package app.calvera

import app.calvera.model.AppInfo
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

class AppRegistry(val context: Context) {

    companion object {
        @Volatile
        private var instance: AppRegistry? = null
    }

    var apps: List<AppInfo> = emptyList()
    var names: List<String> = emptyList()
    var aliases: List<String> = emptyList()

    init {
        // Unknown keys in the asset are ignored, so extra JSON fields do not fail decoding.
        val json = kotlinx.serialization.json.Json {
            ignoreUnknownKeys = true
        }

        try {
            val hua = context.assets.open(
                "hua-apps.json"
            ).bufferedReader().use { reader ->
                reader.readText()
            }

            apps = json.decodeFromString<List<AppInfo>>(hua)
            // Sorted and de-duplicated, so schemes b, a, b become [a, b]; aliases does the same
            // for scheme2.
            names = apps
                .map { it.scheme }
                .distinct()
                .sorted()
            aliases = apps
                .map { it.scheme2 }
                .distinct()
                .sorted()


        } catch (e: Exception) {
            println("调试: 加载应用元数据失败: ${e.message}")
            e.printStackTrace()
            // Any read or parse failure leaves the registry empty instead of throwing from the
            // constructor; aliases is not reset here and keeps its initial empty list because it
            // is assigned last.
            apps = emptyList()
            names = emptyList()
        }

        instance = this
    }

    // 检查 scheme 是否有应用可以处理
    fun canHandleScheme(scheme: String): Boolean {
        val urls = listOf("$scheme://test")
        for (urlString in urls) {
            if (canOpenUrl(urlString)) {
                return true
            }
        }
        return false
    }

    fun canOpenUrl(urlString: String): Boolean {
        try {
            val uri = Uri.parse(urlString)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.addCategory(Intent.CATEGORY_BROWSABLE)

            // resolveActivity is null when no activity accepts a browsable ACTION_VIEW of this
            // URI; any exception also yields false.
            val isResolvable = intent.resolveActivity(context.packageManager) != null
            return isResolvable
        } catch (e: Exception) {
            return false
        }
    }

    fun findById(id: String): AppInfo? {
        // Returns the first match in asset order, or null when no id matches.
        return apps.firstOrNull { it.id == id }
    }

    // ===== 统一查找方法（按名称） =====
    fun findByName(name: String?): AppInfo? {
        // 优先从别名查找：按 versionCode 降序排序
        val aliasApps = apps.filter { it.scheme2 == name }
        // The sort is stable, so entries with equal versionCode keep asset order.
        val sortedByAlias = aliasApps.sortedByDescending { it.versionCode }
        val appByAlias = sortedByAlias.firstOrNull()

        // 如果别名查找失败，则从名称查找：按 versionCode 降序排序
        val candidates = if (appByAlias == null) {
            // Scheme matches are used only when no app has scheme2 equal to name; with A(scheme2
            // x, v1), B(scheme2 x, v3) and C(scheme x, v9), findByName("x") returns B, not C.
            apps.filter { it.scheme == name }.sortedByDescending { it.versionCode }
        } else {
            sortedByAlias
        }

        // 优先 scheme2 完全匹配
        val exactAlias2 = candidates.firstOrNull { it.scheme2 == name }
        if (exactAlias2 != null) return exactAlias2

        // 再取 scheme 完全匹配（按版本排序后）
        val exactScheme = candidates.firstOrNull { it.scheme == name }
        if (exactScheme != null) return exactScheme

        return null
    }

    // ===== 成语版专用查找方法 =====
    fun findCalveraByEdition(languageEdition: String): AppInfo? {
        // 过滤成语版应用，并按 languageEdition 过滤
        val calveraApps = apps.filter { it.appType == "calvera" && it.languageEdition == languageEdition }
        // 按 versionCode 降序排序
        val sortedApps = calveraApps.sortedByDescending { it.versionCode }
        // 取第一个（版本号最高的）
        return sortedApps.firstOrNull()
    }


    // 检查应用是否已安装
    fun isAppInstalled(packageName: String): Boolean {
        return try {
            // 方法1：使用 getPackageInfo
            context.packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            // 方法2：降级方案，尝试获取 Launcher 启动 Intent
            try {
                // In the fallback the app counts as installed only if the package has a launch
                // intent.
                val intent = context.packageManager.getLaunchIntentForPackage(packageName)
                intent != null
            } catch (e: Exception) {
                false
            }
        } catch (e: Exception) {
            // 其他异常，降级到方法2
            try {
                val intent = context.packageManager.getLaunchIntentForPackage(packageName)
                intent != null
            } catch (e: Exception) {
                false
            }
        }
    }

    // 打开应用商店
    fun openInStore(packageName: String) {
        try {
            // 尝试通过 market:// 打开应用商店
            val intent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse("market://details?id=${packageName}")
                // NEW_TASK is needed because context may not be an Activity.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            // The market: URI is used only when some app resolves it; otherwise the Play web page
            // is opened.
            val isResolvable = intent.resolveActivity(context.packageManager) != null
            if (isResolvable) {
                context.startActivity(intent)
            } else {
                // 降级方案：打开浏览器访问 Google Play
                val browserIntent = Intent(Intent.ACTION_VIEW).apply {
                    data = Uri.parse("https://play.google.com/store/apps/details?id=${packageName}")
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(browserIntent)
            }
        } catch (e: Exception) {
            // If startActivity throws, the web URL is tried once more, and a second failure is
            // only logged, so callers never see an exception.
            try {
                val fallbackIntent = Intent(Intent.ACTION_VIEW).apply {
                    data = Uri.parse("https://play.google.com/store/apps/details?id=${packageName}")
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(fallbackIntent)
            } catch (fallbackError: Exception) {
                println("无法打开应用商店: ${fallbackError.message}")
                fallbackError.printStackTrace()
            }
        }
    }

    /**
     * 根据应用 id 打开应用商店
     */
    fun openStoreById(id: String) {
        val app = findById(id)
        // An unknown id does nothing.
        if (app != null) {
            openInStore(app.packageName)
        }
    }

    fun openUrl(urlString: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse(urlString)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // Throws when no app handles the URL, and the catch only prints the trace.
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
