/*
 * Describes a speech model as a list of files and validates the fixed version string, the asset
 * root and each file's metadata on construction. From the files it derives the total byte size and
 * a lazily computed SHA-256 fingerprint of a text manifest.
 */
package app.voice

import java.security.MessageDigest
import java.util.regex.Pattern

internal data class VoiceSearchModelSpec(
    val files: List<VoiceSearchModelFile>
) {
    /**
     * Equality comes from the data class and so depends only on files.
     */
    val totalBytes: Long
    val fingerprint: Lazy<String>

    init {
        // Construction throws IllegalArgumentException at the first rule that fails.
        require(
            MODEL_VERSION.isNotBlank() &&
                '/' !in MODEL_VERSION &&
                '\\' !in MODEL_VERSION
        ) { "Model version must be a safe directory name" }
        require(ASSET_ROOT.isNotBlank()) { "Asset root must not be blank" }
        require(files.isNotEmpty()) { "Model must contain at least one file" }
        // Duplicate names shrink the set, so two entries with the same name fail this check.
        require(files.map { it.name }.toSet().size == files.size) {
            "Model file names must be unique"
        }
        // Each sha256 must be exactly 64 lowercase hex digits, so uppercase hex fails.
        require(files.all {
            it.name.isNotBlank() &&
                '/' !in it.name &&
                '\\' !in it.name &&
                it.sizeBytes >= 0 &&
                Pattern.compile("[0-9a-f]{64}").matcher(it.sha256).matches()
        }) { "Model file metadata is invalid" }
        totalBytes = files.sumOf { it.sizeBytes }
        // The manifest is the version line followed by one tab-separated name, size and hash line
        // per file in list order, so reordering the files changes the fingerprint.
        fingerprint = lazy {
            val manifest = buildString {
                append(MODEL_VERSION)
                append('\n')
                files.forEach {
                    append(it.name)
                    append('\t')
                    append(it.sizeBytes)
                    append('\t')
                    append(it.sha256)
                    append('\n')
                }
            }
            // Each digest byte becomes two lowercase hex digits, giving 64 characters.
            MessageDigest.getInstance("SHA-256")
                .digest(manifest.toByteArray(Charsets.UTF_8))
                .joinToString("") { "%02x".format(it) }
        }
    }

    // The fixed version and asset root are folded into the constant.
    override fun hashCode(): Int = files.hashCode() - 1823628296

    override fun toString(): String =
        "VoiceSearchModelSpec(version=$MODEL_VERSION, assetRoot=$ASSET_ROOT, files=$files)"

    companion object {
        private const val MODEL_VERSION = "sherpa-onnx-streaming-zipformer-zh-14M-2023-02-23"
        private const val ASSET_ROOT = "voice/asr-zh"
    }
}
