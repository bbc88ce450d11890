/*
 * Singleton grouping Activity-based platform hooks for setup, historical migration retry and
 * update checks that use shared preferences.
 */
package com.zalleren.android.platform

import android.app.Activity
import android.content.SharedPreferences

object PlatformHelper {
    fun initPlatform(activity: Activity) {}
    fun retryHistoricalMigrationIfNeeded(activity: Activity) {}
    fun checkAppUpdate(activity: Activity, sharedPrefs: SharedPreferences) {}
}
