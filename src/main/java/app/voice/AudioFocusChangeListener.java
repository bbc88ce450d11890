/*
 * Forwards audio-focus loss to a Kotlin callback. Permanent, transient and duck-able transient
 * losses each invoke it once, while focus gains and any other code are ignored.
 */
package app.voice;

import android.media.AudioManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class AudioFocusChangeListener implements AudioManager.OnAudioFocusChangeListener {
    public final Function0<Unit> callback;

    public AudioFocusChangeListener(Function0<Unit> callback) {this.callback = callback;}

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS:
                this.callback.invoke();
                break;
        }
    }
}
