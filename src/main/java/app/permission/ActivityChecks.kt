package app.permission

import android.Manifest
import android.app.Activity
import androidx.core.app.ActivityCompat

object ActivityChecks {
    /** Whether the system would still explain the microphone request, i.e. asking again can help. */
    fun checkActivity(activity: Activity): Boolean =
        ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO)
}
