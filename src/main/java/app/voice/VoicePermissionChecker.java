/*
 * Answers whether the app holds RECORD_AUDIO and whether that permission counts as permanently
 * denied, using a flag read from the private voice_search_permission preferences.
 */
package app.voice;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.content.ContextCompat;

public final class VoicePermissionChecker {

    public final Context context;
    public final SharedPreferences preferences;

    public VoicePermissionChecker(Context context) {
        // Stores the application context, so the checker does not hold on to the context passed
        // in, such as an activity.
        this.context = context.getApplicationContext();
        this.preferences = this.context.getSharedPreferences(
                "voice_search_permission",
                Context.MODE_PRIVATE
        );
    }

    public final boolean hasRecordPermission() {
        return ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.RECORD_AUDIO
        ) == PERMISSION_GRANTED;
    }

    /**
     * A granted permission always yields false, whatever the stored flag says. Otherwise the
     * stored record_audio_permanently_denied flag decides, and it defaults to false when it was
     * never written.
     */
    public final boolean isPermanentlyDenied() {
        return !hasRecordPermission() && preferences.getBoolean(
                "record_audio_permanently_denied",
                false
        );
    }
}
