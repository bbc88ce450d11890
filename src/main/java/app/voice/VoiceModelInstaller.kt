/*
 * Copies a fixed set of model files from the app's assets into a no-backup directory and marks
 * them as the active model. install stages every file in a temporary directory, checks each file's
 * size and SHA-256 against the manifest, writes a READY fingerprint, then moves the staging
 * directory into place and points the ACTIVE file at it. A directory counts as complete only when
 * READY matches the manifest fingerprint and every listed file has its expected length. install
 * and cleanup share one mutex and run on the IO dispatcher, while activeModelDir reads state
 * without taking the lock.
 */
package app.voice

import android.content.Context
import android.content.res.AssetManager
import java.io.File
import java.security.MessageDigest
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class VoiceModelInstaller(private val context: Context) {
    private val modelRoot = File(context.noBackupFilesDir, "voice-models").absolutePath
    private val files = ModelFiles
    private val spec = ModelManifest.manifest
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
    /**
     * Headroom required on top of the manifest's total size: 4 MiB.
     */
    private val requiredFreeBytes: Long = 4L * 1024L * 1024L
    /**
     * Serializes install and cleanup so a cleanup cannot delete files while an install is writing
     * them.
     */
    private val mutex = Mutex()

    suspend fun cleanup(): Result<Unit> = mutex.withLock {
        withContext(ioDispatcher) { runCatching { files.deleteRecursively(modelRoot) } }
    }

    fun activeModelDir(): File? {
        val name = activeName() ?: return null
        val absolute = modelRoot.resolvePath(name)
        // Returns null when ACTIVE is missing, names any other directory, or the named directory
        // fails isComplete.
        return absolute.takeIf { name == MODEL_DIR && isComplete(it) }?.let(::File)
    }

    private fun removeStagingDirs() {
        // Only names ending in ".staging" are removed, which includes STAGING_DIR.
        File(modelRoot).list().orEmpty().filter { it.endsWith(".staging") }.forEach {
            files.deleteRecursively(modelRoot.resolvePath(it))
        }
    }

    private fun removeStaleDirs() {
        // Only directories outside this set are deleted, so plain files stay. Each deletion is
        // wrapped separately, so one failure does not stop the rest.
        val keep = setOf(MODEL_DIR, "ACTIVE", ".ACTIVE.tmp")
        File(modelRoot).list().orEmpty().filter { name ->
            name !in keep && File(modelRoot.resolvePath(name)).isDirectory
        }.forEach { name ->
            runCatching { files.deleteRecursively(modelRoot.resolvePath(name)) }
        }
    }

    suspend fun install(onProgress: (Float) -> Unit): Result<Unit> = mutex.withLock {
        withContext(ioDispatcher) { installModel(onProgress) }
    }

    private suspend fun installModel(onProgress: (Float) -> Unit): Result<Unit> = try {
        files.ensureDirectory(modelRoot)
        removeStagingDirs()
        // Already active and complete: nothing to do. Complete but not active: only rewrite
        // ACTIVE. Otherwise copy everything again.
        when {
            activeName() == MODEL_DIR && isComplete(modelRoot.resolvePath(MODEL_DIR)) -> onProgress(1f)
            isComplete(modelRoot.resolvePath(MODEL_DIR)) -> { activate(); removeStaleDirs(); onProgress(1f) }
            else -> {
                // For example, a 50 MiB manifest needs at least 54 MiB of usable space, or the
                // call fails before anything is written.
                val required = spec.totalBytes + requiredFreeBytes
                val available = File(modelRoot).usableSpace
                if (available < required) return Result.failure(InsufficientVoiceStorageException(required, available))
                val staging = modelRoot.resolvePath(STAGING_DIR)
                // Wiping before recreating means no partial file from an earlier attempt can be
                // counted.
                files.deleteRecursively(staging); files.ensureDirectory(staging)
                onProgress(0f)
                var downloaded = 0L
                spec.files.forEach { file ->
                    currentCoroutineContext().ensureActive()
                    val target = staging.resolvePath(file.name)
                    val size = downloadFile(file, target) { written ->
                        downloaded += written
                        // Chunk counts add up across all files, so 32 MiB written of a 64 MiB
                        // total reports 0.5. The zero check avoids dividing by zero.
                        onProgress(if (spec.totalBytes > 0) downloaded.toFloat() / spec.totalBytes else 0f)
                    }
                    check(size == file.sizeBytes)
                }
                // READY is written only after every file has passed its checks, so isComplete
                // never accepts a half-copied set.
                staging.resolvePath("READY").writeText(spec.fingerprint.value)
                check(isComplete(staging)) { "Staged voice model did not pass ready checks" }
                val modelDir = modelRoot.resolvePath(MODEL_DIR)
                // moveFile is called with replaceExisting = false, so any existing model directory is
                // deleted first.
                if (File(modelDir).exists()) files.deleteRecursively(modelDir)
                files.moveFile(staging, modelDir, replaceExisting = false)
                activate(); removeStaleDirs(); onProgress(1f)
            }
        }
        Result.success(Unit)
    } catch (e: CancellationException) {
        // Cancellation is rethrown rather than turned into a Result, so the caller's coroutine
        // still sees it.
        runCatching { files.deleteRecursively(modelRoot.resolvePath(STAGING_DIR)) }
        throw e
    } catch (e: Exception) {
        runCatching { files.deleteRecursively(modelRoot.resolvePath(STAGING_DIR)) }
        // Install exceptions pass through unchanged. Any other exception is wrapped once.
        Result.failure(
            if (e is VoiceModelInstallException) e
            else VoiceModelInstallException(operation = "Voice model installation failed", cause = e)
        )
    }

    private suspend fun downloadFile(
        file: VoiceSearchModelFile,
        targetPath: String,
        onProgress: (Long) -> Unit
    ): Long {
        val digest = MessageDigest.getInstance("SHA-256")
        var bytes = 0L
        context.assets
            .open("voice/asr-zh/${file.name}", AssetManager.ACCESS_STREAMING)
            .buffered().use { input ->
                files.openOutputStream(targetPath).buffered().use { output ->
                    val buffer = ByteArray(64 * 1024)
                    // Reads 64 KiB chunks, checks for cancellation before each read, and feeds the
                    // digest exactly the bytes that were written.
                    while (true) {
                        currentCoroutineContext().ensureActive()
                        val count = input.read(buffer)
                        if (count < 0) break
                        output.write(buffer, 0, count)
                        digest.update(buffer, 0, count)
                        bytes += count
                        onProgress(count.toLong())
                    }
                    output.flush()
                }
            }
        // Produces lowercase hex, so the comparison below is case-sensitive against the manifest
        // value.
        val sha256 = digest.digest().joinToString("") { "%02x".format(it) }
        check(bytes == file.sizeBytes) { "Voice model size mismatch for ${file.name}: expected=${file.sizeBytes}, actual=$bytes" }
        check(sha256 == file.sha256) { "Voice model SHA-256 mismatch for ${file.name}: expected=${file.sha256}, actual=$sha256" }
        return bytes
    }

    private fun isComplete(path: String): Boolean {
        val directory = File(path)
        if (!directory.isDirectory) return false
        // Trimming strips the newline that writeText appends.
        val ready = files.readTextFile(path.resolvePath("READY"))?.trim()
        if (ready != spec.fingerprint.value) return false
        return spec.files.all { file ->
            val target = path.resolvePath(file.name)
            // Only the length is checked here, not the hash, so this check stays cheap on every
            // call.
            File(target).exists() && !File(target).isDirectory && File(target).length() == file.sizeBytes
        }
    }

    /**
     * Rejects names containing either path separator, so the pointer cannot name a path outside
     * modelRoot.
     */
    private fun activeName(): String? = files.readTextFile(modelRoot.resolvePath("ACTIVE"))?.trim()?.takeIf {
        it.isNotEmpty() && !it.contains('/') && !it.contains('\\')
    }

    private fun String.writeText(text: String) = files.openOutputStream(this).bufferedWriter(Charsets.UTF_8).use {
        it.write(text)
        it.newLine()
        it.flush()
    }

    private fun activate() {
        // ACTIVE is written to a temporary file first and then moved over the old one, rather than
        // being rewritten in place.
        val active = modelRoot.resolvePath("ACTIVE"); val temporary = modelRoot.resolvePath(".ACTIVE.tmp")
        files.deleteRecursively(temporary)
        temporary.writeText(MODEL_DIR)
        files.moveFile(temporary, active, replaceExisting = true)
    }

    // Joins with a single '/' after dropping trailing slashes from the parent path.
    private fun String.resolvePath(child: String): String = "${trimEnd('/')}/$child"

    companion object {
        private const val MODEL_DIR = "sherpa-onnx-streaming-zipformer-zh-14M-2023-02-23"
        private const val STAGING_DIR = "$MODEL_DIR.staging"
    }
}
