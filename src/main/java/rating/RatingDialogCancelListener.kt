package rating

import android.content.DialogInterface
import app.ratedialog.AppIdentity
import app.ratedialog.RatingDialogClickListener
import app.review.TypedHolder
import com.zalleren.android.ui.lansano.LansanoMainActivity

/**
 * Cancelling the rate prompt (back or a tap outside) counts as "later": the prompt is snoozed and
 * the choice is logged like the snooze button.
 */
class RatingDialogCancelListener(
    private val store: TypedHolder,
    private val identity: AppIdentity,
    private val activity: LansanoMainActivity,
    private val installer: String?,
) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface) {
        RatingDialogClickListener(store, activity, installer, identity, 1).onClick(dialog, DialogInterface.BUTTON_NEUTRAL)
    }
}
