package app.voice

import android.content.Context
import java.io.File
import java.io.RandomAccessFile

/** Lays out the voice model as the installer leaves it: the manifest's files at their sizes, READY and ACTIVE. */
fun layOutVoiceModel(context: Context) {
    val root = File(context.noBackupFilesDir, "voice-models")
    val dir = File(root, "sherpa-onnx-streaming-zipformer-zh-14M-2023-02-23").apply { mkdirs() }
    ModelManifest.manifest.files.forEach { RandomAccessFile(File(dir, it.name), "rw").use { f -> f.setLength(it.sizeBytes) } }
    File(dir, "READY").writeText(ModelManifest.manifest.fingerprint.value + "\n")
    File(root, "ACTIVE").writeText(dir.name + "\n")
}
