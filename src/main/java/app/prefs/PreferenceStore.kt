package app.prefs

import android.content.Context
import java.io.File

/**
 * The consent preferences (calvera_preferences): their file exists once the user has agreed.
 */
object PreferenceStore {
    const val POLICY_VERSION = "2026-08-25"

    /** Records the agreement to the current privacy policy version. */
    fun initialize(context: Context, name: String) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit()
            .putBoolean("privacy_agreed", true)
            .putString("privacy_policy_version", POLICY_VERSION)
            .commit()
    }

    fun hasPreferencesFile(context: Context, name: String): Boolean =
        File(File(context.applicationInfo.dataDir, "shared_prefs"), "$name.xml").exists()
}
