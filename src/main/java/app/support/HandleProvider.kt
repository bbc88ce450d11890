package app.support

import android.content.Context
import android.media.AudioManager
import app.voice.AudioFocusChangeListener

/** Holds transient audio focus for one recording at a time. */
class HandleProvider(context: Context) {
    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    @Volatile
    private var listener: AudioFocusChangeListener? = null

    /** Returns true when focus was granted; onLoss runs when it is lost later. */
    @Suppress("DEPRECATION")
    fun request(onLoss: () -> Unit): Boolean {
        val focusListener = AudioFocusChangeListener(onLoss)
        val granted = audioManager.requestAudioFocus(
            focusListener,
            AudioManager.STREAM_MUSIC,
            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE,
        ) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
        if (granted) listener = focusListener
        return granted
    }

    @Suppress("DEPRECATION")
    fun abandon() {
        listener?.let { audioManager.abandonAudioFocus(it) }
        listener = null
    }
}
