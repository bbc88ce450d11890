/*
 * Returns the distribution channel name, preferring the saved value over the one read from
 * resources.
 */
package app.channel

import android.content.Context

/**
 * 渠道：构建时写在字符串资源 market_channel 中（"google" 或应用市场名）；
 * ZallerenApplication 启动时把它存入 zalleren_channel_prefs/resolved_channel。
 */
object ChannelResolver {
    private const val PREFS = "zalleren_channel_prefs"
    private const val KEY = "resolved_channel"

    fun resolve(context: Context): String {
        // getIdentifier returns 0 when no such string resource exists, so such builds report
        // "other".
        val id = context.resources.getIdentifier("market_channel", "string", context.packageName)
        return if (id != 0) context.getString(id) else "other"
    }

    fun getChannel(context: Context): String =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null) ?: resolve(context)
}
