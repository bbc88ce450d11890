package tasks

import com.zalleren.android.ui.lansano.LansanoMainActivity

/**
 * Work posted to the main thread once home is on screen. Kind 9 checks the rate prompt, which
 * needs the home fragment to be added.
 */
class PostedTask(private val kind: Int, private val activity: LansanoMainActivity) : Runnable {
    override fun run() {
        when (kind) {
            9 -> activity.maybeShowRatePrompt()
        }
    }
}
