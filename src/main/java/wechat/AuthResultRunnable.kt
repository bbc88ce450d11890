package wechat

import android.app.Activity
import android.widget.Toast

/**
 * Tells the user how a WeChat sign-in ended without a code: 0 cancelled, 1 denied, else an error.
 */
class AuthResultRunnable(private val activity: Activity, private val kind: Int) : Runnable {
    override fun run() {
        val message = when (kind) {
            0 -> "微信登录已取消"
            1 -> "微信登录被拒绝"
            else -> "微信登录失败"
        }
        Toast.makeText(activity.applicationContext, message, Toast.LENGTH_SHORT).show()
    }
}
