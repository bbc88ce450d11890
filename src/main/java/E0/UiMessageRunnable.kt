package E0

import android.util.Log

/**
 * A sign-in step reached on the UI thread; kind 1: WeChat granted the code and the login starts.
 */
class UiMessageRunnable(private val kind: Int) : Runnable {
    override fun run() {
        if (kind == 1) {
            Log.d("WXEntryActivity", "WeChat auth granted, logging in")
        }
    }
}
