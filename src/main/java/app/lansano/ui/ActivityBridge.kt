/*
 * Wraps the host LansanoMainActivity for composables: going back is handed to the activity, and
 * showCurrentDictDesc shows the app name and description from AppContainer's app info provider.
 */
package app.lansano.ui

import androidx.fragment.app.Fragment
import app.calvera.AppContainer
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zalleren.android.ui.lansano.LansanoMainActivity

class ActivityBridge(
    val activity: LansanoMainActivity,
    fragment: Fragment,
) {
    fun navigateBack() {
        activity.navigateBack()
    }

    /** The running dictionary's name and description. */
    fun showCurrentDictDesc() {
        val app = AppContainer.requireAppInfoProvider().getAppInfo()
        // The null listener leaves OK to just dismiss the dialog.
        MaterialAlertDialogBuilder(activity).setTitle(app.appName).setMessage(app.description)
            .setPositiveButton(android.R.string.ok, null).show()
    }
}
