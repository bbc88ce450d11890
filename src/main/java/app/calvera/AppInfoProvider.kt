/*
 * Finds the AppInfo entry whose packageName equals this app's own package in the registry's apps
 * list. Each new instance also stores itself in the static instance field, so the most recently
 * built instance is the one that field holds.
 */
package app.calvera

import android.content.Context
import app.calvera.model.AppInfo

class AppInfoProvider(val context: Context, val appManager: AppRegistry) {

    companion object {
        @Volatile
        var instance: AppInfoProvider? = null
    }

    init {
        instance = this
    }

    fun getAppInfo(): AppInfo {
        try {
            val packName = context.packageName
            var result = appManager.apps.firstOrNull(){
                it.packageName == packName
            }
            if(result == null){
                for(v in appManager.apps){
                }
            }
            // When no entry matches, the exception is logged and then rethrown to the caller.
            return result ?: throw Exception("没有找到包名: " + context.packageName)
        } catch (e: Exception) {
            println("调试: 获取appInfo失败: ${e.message}")
            throw e
        }
    }

}
