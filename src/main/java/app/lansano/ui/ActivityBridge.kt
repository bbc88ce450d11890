package app.lansano.ui

import P1.r_2
import com.zalleren.android.ui.lansano.LansanoMainActivity

class ActivityBridge(
    val activity: LansanoMainActivity,
    fragment: r_2,
) {
    /**
     * Back navigation is delegated to the activity.
     */
    fun navigateBack() {
        activity.navigateBack()
    }
}
