/*
 * At process start, resolves the install channel and stores it in private preferences under
 * resolved_channel. The write goes through apply, so it is asynchronous. Any exception is
 * swallowed, so startup continues and the stored value stays as it was.
 */
package com.zalleren.android

import android.app.Application
import android.content.Context
import app.channel.ChannelResolver

class ZallerenApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        // 将解析过的渠道写入 SharedPreferences
        try {
            val prefs = getSharedPreferences("zalleren_channel_prefs", Context.MODE_PRIVATE)
            val channel = ChannelResolver.resolve(this@ZallerenApplication)
            prefs.edit().putString("resolved_channel", channel).apply()
        } catch (_: Exception) {}
    }
}
