/*
 * Does nothing when attempts is zero or less or the API level is below 29; exceptions from
 * requestFocus are formatted and printed, not thrown.
 */
package app.calvera.ui

import android.os.Build
import androidx.compose.ui.focus.FocusRequester
import util.ErrorFormatter

/**
 * 在 Android 10 及以上请求焦点,失败时只打印错误
 */
fun warmUp(attempts: Int, checker: FocusRequester) {
    if (attempts > 0 && Build.VERSION.SDK_INT >= 29) {
        try {
            checker.requestFocus()
        } catch (e: Exception) {
            val s = ErrorFormatter.formatError(e, StringBuilder("焦点请求失败: "))
            System.out.println(s)
        }
    }
}
