/*
 * Requests focus through the given FocusRequester only while the retries state is above zero and
 * the device runs Android Q or newer, printing any exception instead of letting it escape. Both
 * mode branches apply the same conditions, but mode 0 also prints a notice when the version check
 * skips the request.
 */
package app.calvera.ui

import android.os.Build
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope

class AutoFocusTask(
    private val focusRequester: FocusRequester,
    private val retries: MutableState<Int>,
    private val mode: Int
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        when (mode) {
            0 -> {
                // retries is only read here and never decremented, so how often focus is requested
                // depends entirely on whoever changes that state.
                if (retries.value > 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        try {
                            focusRequester.requestFocus()
                        } catch (e: Exception) {
                            // 聚焦失败但不崩溃
                            println("焦点请求失败: $e")
                        }
                    } else {
                        // 对于旧版本，跳过聚焦请求
                        println("Android ${Build.VERSION.SDK_INT} 跳过自动焦点请求，避免崩溃")
                    }
                }
            }
            else -> {
                if (retries.value > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    try {
                        focusRequester.requestFocus()
                    } catch (e: Exception) {
                        // 聚焦失败但不崩溃
                        println("焦点请求失败: $e")
                    }
                }
            }
        }
    }
}
