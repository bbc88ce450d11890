/*
 * Reads the bundled price fallback JSON asset into one string and closes the reader afterwards; a
 * missing asset makes readText throw.
 */
package app.iap.price

import android.content.Context
import android.content.res.AssetManager

class FallbackAssets(context: Context) {
    private val assets: AssetManager = context.applicationContext.assets

    fun readText(): String = assets.open(fileName).bufferedReader().use { it.readText() }

    companion object {
        private const val fileName = "iap_price_fallbacks.json"
    }
}
