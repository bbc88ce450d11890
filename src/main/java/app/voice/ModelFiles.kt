/*
 * Builds a streaming speech recognizer from model files in one directory and provides file helpers
 * for creating directories, deleting trees, moving files, opening output streams and reading UTF-8
 * text. Every recognizer path is resolved against that directory, so it must hold the encoder,
 * decoder, joiner and tokens files under exactly the names used here. The directory, delete and
 * output-stream helpers report failure through check, which throws IllegalStateException. moveFile
 * lets IOException from java.nio pass through.
 */
package app.voice

import com.k2fsa.sherpa.onnx.FeatureConfig
import com.k2fsa.sherpa.onnx.OnlineModelConfig
import com.k2fsa.sherpa.onnx.OnlineRecognizer
import com.k2fsa.sherpa.onnx.OnlineRecognizerConfig
import com.k2fsa.sherpa.onnx.OnlineTransducerModelConfig
import com.k2fsa.sherpa.onnx.getEndpointConfig
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.nio.file.AtomicMoveNotSupportedException
import java.nio.file.Files
import java.nio.file.StandardCopyOption

object ModelFiles {
    /**
     * Passes null as the first constructor argument and gives absolute file paths. It configures
     * 16 kHz, 80-dimension features without dither, two CPU threads, endpoint detection and greedy
     * search; no file is checked for existence here.
     */
    fun createRecognizer(modelDir: File): OnlineRecognizer {
        fun modelPath(name: String) = modelDir.resolve(name).absolutePath
        val model = OnlineTransducerModelConfig().apply {
            encoder = modelPath("encoder-epoch-99-avg-1.int8.onnx")
            decoder = modelPath("decoder-epoch-99-avg-1.onnx")
            joiner = modelPath("joiner-epoch-99-avg-1.int8.onnx")
        }
        return OnlineRecognizer(
            null,
            OnlineRecognizerConfig(
                featConfig = FeatureConfig(sampleRate = 16000, featureDim = 80, dither = 0f),
                modelConfig = OnlineModelConfig(
                    transducer = model,
                    tokens = modelPath("tokens.txt"),
                    numThreads = 2,
                    debug = false,
                    provider = "cpu",
                    modelType = "zipformer"
                ),
                endpointConfig = getEndpointConfig(),
                enableEndpoint = true,
                decodingMethod = "greedy_search"
            )
        )
    }

    fun ensureDirectory(path: String) {
        val directory = File(path)
        // Succeeds when the path is already a directory; otherwise mkdirs must create it, so a
        // path held by a regular file fails the check.
        check(directory.isDirectory || directory.mkdirs()) {
            "Cannot create directory: $path"
        }
    }

    fun deleteRecursively(path: String) {
        val target = File(path)
        if (!target.exists()) return
        // Deletes children before their parents and keeps going after a failure.
        val deleted = target.walkBottomUp().fold(true) { result, file ->
            (file.delete() || !file.exists()) && result
        }
        // Fails if any entry still exists after its delete attempt, even though the other entries
        // were removed.
        check(deleted) { "Cannot delete: $path" }
    }

    @Throws(IOException::class)
    fun moveFile(sourcePath: String?, targetPath: String, replaceExisting: Boolean) {
        val source = File(sourcePath).toPath()
        val target = File(targetPath).toPath()
        // Creates missing parent directories of the target first, so the move does not fail only
        // because the destination folder is absent.
        target.parent?.let(Files::createDirectories)
        // Tries an atomic move first; without replaceExisting, an existing target makes Files.move
        // throw FileAlreadyExistsException.
        try {
            val options = if (replaceExisting) {
                arrayOf(StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING)
            } else {
                arrayOf(StandardCopyOption.ATOMIC_MOVE)
            }
            Files.move(source, target, *options)
        } catch (e: AtomicMoveNotSupportedException) {
            // When the file store cannot move atomically, retries as a plain move with the same
            // replace rule; across file stores this may become a copy followed by a delete.
            val options = if (replaceExisting) {
                arrayOf(StandardCopyOption.REPLACE_EXISTING)
            } else {
                emptyArray<StandardCopyOption>()
            }
            Files.move(source, target, *options)
        }
    }

    @Throws(FileNotFoundException::class)
    fun openOutputStream(path: String): FileOutputStream {
        val file = File(path)
        // Creates the parent directory when missing; a bare file name has no parent and skips this
        // step.
        file.parentFile?.let { parent ->
            check(parent.isDirectory || parent.mkdirs()) {
                "Cannot create parent directory: ${parent.absolutePath}"
            }
        }
        // Truncates an existing file rather than appending to it.
        return FileOutputStream(file)
    }

    /**
     * Returns null when the path is missing or is a directory; otherwise reads the whole file as
     * UTF-8 and closes the reader.
     */
    fun readTextFile(path: String): String? =
        File(path).takeIf(File::isFile)?.let {
            InputStreamReader(FileInputStream(it), Charsets.UTF_8).use { reader -> reader.readText() }
        }
}
