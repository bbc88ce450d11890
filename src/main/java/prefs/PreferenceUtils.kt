package prefs

import android.content.Context
import android.content.SharedPreferences
import java.io.File

object PreferenceUtils {
    /** True once the preferences file [name] has been written, i.e. not on a first launch. */
    fun exists(context: Context, name: String): Boolean =
        File(File(context.applicationInfo.dataDir, "shared_prefs"), "$name.xml").exists()

    /**
     * Opens the preferences file [name] on agreement to the privacy policy and records the
     * agreement with the policy version it was given for. The write is synchronous, so the file
     * exists when this returns.
     */
    fun open(context: Context, name: String): SharedPreferences {
        val prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE)
        prefs.edit()
            .putBoolean("privacy_agreed", true)
            .putString("privacy_policy_version", "2026-08-25")
            .commit()
        return prefs
    }
}
