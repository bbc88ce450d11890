/*
 * Checks that starting the application stores its channel: the Application Robolectric creates
 * must be ZallerenApplication, and zalleren_channel_prefs must already hold resolved_channel equal
 * to the market_channel string resource.
 */
package com.zalleren.android

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ZallerenApplicationTest {
    @Test
    fun startStoresTheResolvedChannel() {
        val app = ApplicationProvider.getApplicationContext<Context>()
        assertTrue(app is ZallerenApplication)
        val prefs = app.getSharedPreferences("zalleren_channel_prefs", Context.MODE_PRIVATE)
        assertEquals(app.getString(R.string.market_channel), prefs.getString("resolved_channel", null))
    }
}
