package app.voice

import java.io.File

/** Gives the engine the installed model directory, or null when no model is ready. */
fun interface RecognitionCallback {
    fun modelDirectory(): File?
}
