package playcore

import android.os.Process
import android.text.TextUtils
import android.util.Log
import app.crypto.ValueDecryptor
import java.util.IllegalFormatException
import java.util.Locale

/**
 * Logger for "PlayCore" messages that puts a prefix before each message.
 * In mode 1 the prefix also carries the process UID and PID.
 *
 * The prefix also serves as the key for [buildSignedValue].
 */
class PlayLogger(tag: String, mode: Int) {

    /**
     * Any mode other than 1 uses the bare tag as the prefix, as mode 0 does.
     */
    val prefix: String = when (mode) {
        0 -> tag
        1 -> "UID: [${Process.myUid()}]  PID: [${Process.myPid()}] $tag"
        else -> tag
    }

    fun logInfo(message: String, vararg args: Any?) {
        // The message is only formatted when PlayCore INFO logging is enabled.
        if (Log.isLoggable("PlayCore", Log.INFO)) {
            Log.i("PlayCore", formatMessage(prefix, message, *args))
        }
    }

    companion object {
        @JvmStatic
        fun formatMessage(prefix: String, message: String, vararg args: Any?): String {
            // With no args the message is never run through String.format, so a literal '%' is
            // logged as is.
            val formatted = if (args.isNotEmpty()) {
                try {
                    // Locale.US keeps number formatting the same on every device.
                    String.format(Locale.US, message, *args)
                } catch (e: IllegalFormatException) {
                    Log.e("PlayCore", "Unable to format $message", e)
                    "$message [${TextUtils.join(", ", args)}]"
                }
            } else {
                message
            }
            return "$prefix : $formatted"
        }
    }

    fun buildSignedValue(version: String, id: String): String {
        // An empty prefix, or any exception from decrypt, returns version unchanged.
        if (prefix.isEmpty()) return version
        return try {
            ValueDecryptor.decrypt(version, prefix, "$id-2025")
        } catch (_: Exception) {
            version
        }
    }
}
