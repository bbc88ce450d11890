package app.voice

/**
 * Generated equals still compares all three fields, so it agrees with the custom hashCode.
 */
internal data class VoiceSearchModelFile(
    val sizeBytes: Long,
    val name: String,
    val sha256: String,
) {
    // hashCode and toString use the order name, sizeBytes, sha256.
    override fun hashCode(): Int = (name.hashCode() * 31 + sizeBytes.hashCode()) * 31 + sha256.hashCode()

    override fun toString(): String = "VoiceSearchModelFile(name=$name, sizeBytes=$sizeBytes, sha256=$sha256)"
}
