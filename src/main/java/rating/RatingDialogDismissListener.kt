package rating

import android.content.DialogInterface

/**
 * The rate prompt keeps no reference to its dialog, so a dismiss leaves nothing to release.
 */
class RatingDialogDismissListener : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {}
}
