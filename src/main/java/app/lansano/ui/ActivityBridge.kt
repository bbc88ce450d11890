package app.lansano.ui

import androidx.fragment.app.Fragment
import com.zalleren.android.ui.lansano.LansanoMainActivity

class ActivityBridge(
    val activity: LansanoMainActivity,
    fragment: Fragment,
) {
    /**
     * Back navigation is delegated to the activity.
     */
    fun navigateBack() {
        activity.navigateBack()
    }
}
