/*
 * Creates AudioRecord instances for 16 kHz mono 16-bit PCM capture from the VOICE_RECOGNITION
 * source, after checking the microphone permission and the device's minimum buffer size.
 */
package app.voice;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

import android.Manifest;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import androidx.core.content.ContextCompat;

public final class AudioRecorder {
    static final int SAMPLE_RATE_HZ = 16_000;

    public final Context context;

    public AudioRecorder(Context context) {
        this.context = context;
    }

    /**
     * Throws IllegalStateException when RECORD_AUDIO is not granted or the minimum buffer size is
     * not positive; the returned recorder has not been started.
     */
    public final AudioRecord createAudioRecord() {
        if (
                ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                        != PERMISSION_GRANTED
        ) {
            throw new IllegalStateException("RECORD_AUDIO permission is not granted");
        }
        // The device minimum is raised to at least 16000 / 10 * 2 = 3200 bytes, so a reported
        // minimum of 1280 yields a 3200-byte buffer while 4096 is kept as is.
        int minimumBufferSize = AudioRecord.getMinBufferSize(
                SAMPLE_RATE_HZ,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT
        );
        if (minimumBufferSize <= 0) {
            throw new IllegalStateException("AudioRecord reported invalid buffer size");
        }
        // The buffer holds at least 100 ms of 16-bit mono audio.
        AudioRecord audioRecord = new AudioRecord(
                MediaRecorder.AudioSource.VOICE_RECOGNITION,
                SAMPLE_RATE_HZ,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
                Math.max(minimumBufferSize, SAMPLE_RATE_HZ / 10 * 2)
        );
        return audioRecord;
    }
}
