/*
 * Looks up the WeChat config for the running app's package name, throwing IllegalStateException
 * when none matches.
 */
package app.iap

import android.content.Context

object ConfigLookup {
    fun resolveConfig(context: Context): OtherWechatAppConfig {
        return OtherWechatAppConfig.configsByPackage[context.packageName]
            ?: error("Unsupported WeChat app package for platformOther: ${context.packageName}")
    }
}
