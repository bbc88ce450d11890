/*
 * Decodes images bundled in the app's assets under web/images into a Bitmap, wrapping app icons in
 * a BitmapHolder.
 */
package app.calvera.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.IOException
import graphics.BitmapHolder

internal class BitmapAssetLoader(private val name: String, private val context: Context) {

    suspend fun load(): Bitmap? {
       // The name is a path relative to web/images.
       val input = context.assets.open("web/images/$name")
        val bmp = BitmapFactory.decodeStream(input)
        input.close()
        return bmp
    }

    // Yields null when the icon asset is missing, unreadable or cannot be decoded
    suspend fun loadAppIcon(): BitmapHolder? {
        return try {
            // The icon name gets a .png suffix; use closes the stream on every exit.
            context.assets.open("web/images/appIcon/$name.png").use { stream ->
                BitmapFactory.decodeStream(stream)?.let { BitmapHolder(it) }
            }
        } catch (e: IOException) {
            null
        }
    }

}
