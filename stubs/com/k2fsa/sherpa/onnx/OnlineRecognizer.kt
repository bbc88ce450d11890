// Stand-in for the sherpa-onnx speech engine's Kotlin API (com.k2fsa.sherpa.onnx), which no registry
// serves and whose native library cannot load here. It has only the classes, parameters and defaults
// the app calls. It takes the audio it is given but recognises nothing: its text is empty unless a
// test's own call to OnlineRecognizer.hear(text) says what the audio it receives stands for. Like the
// real engine, it fails to construct when a model file is missing.
package com.k2fsa.sherpa.onnx

import android.content.res.AssetManager
import java.io.File

data class FeatureConfig(
    var sampleRate: Int = 16000,
    var featureDim: Int = 80,
    var dither: Float = 0f,
)

data class OnlineTransducerModelConfig(
    var encoder: String = "",
    var decoder: String = "",
    var joiner: String = "",
)

data class OnlineModelConfig(
    var transducer: OnlineTransducerModelConfig = OnlineTransducerModelConfig(),
    var tokens: String = "",
    var numThreads: Int = 1,
    var debug: Boolean = false,
    var provider: String = "cpu",
    var modelType: String = "",
)

data class EndpointRule(
    var mustContainNonSilence: Boolean,
    var minTrailingSilence: Float,
    var minUtteranceLength: Float,
)

data class EndpointConfig(
    var rule1: EndpointRule = EndpointRule(false, 2.4f, 0f),
    var rule2: EndpointRule = EndpointRule(true, 1.4f, 0f),
    var rule3: EndpointRule = EndpointRule(false, 0f, 20f),
)

fun getEndpointConfig(): EndpointConfig = EndpointConfig()

data class OnlineRecognizerConfig(
    var featConfig: FeatureConfig = FeatureConfig(),
    var modelConfig: OnlineModelConfig = OnlineModelConfig(),
    var endpointConfig: EndpointConfig = EndpointConfig(),
    var enableEndpoint: Boolean = true,
    var decodingMethod: String = "greedy_search",
)

class OnlineRecognizerResult(
    val text: String,
    val tokens: Array<String>,
    val timestamps: FloatArray,
)

class OnlineStream {
    internal var sampleRate = 16000
    internal var acceptedSamples = 0L
    internal var decodedSamples = 0L
    internal var finished = false
    internal var released = false

    fun acceptWaveform(samples: FloatArray, sampleRate: Int) {
        check(!released) { "stream released" }
        check(!finished) { "input finished" }
        this.sampleRate = sampleRate
        acceptedSamples += samples.size
    }

    fun inputFinished() {
        check(!released) { "stream released" }
        finished = true
    }

    fun release() {
        released = true
    }
}

class OnlineRecognizer(
    assetManager: AssetManager? = null,
    val config: OnlineRecognizerConfig,
) {
    private var released = false

    init {
        val model = config.modelConfig
        listOf(model.transducer.encoder, model.transducer.decoder, model.transducer.joiner, model.tokens)
            .forEach { path -> require(File(path).isFile) { "Model file not found: $path" } }
    }

    fun createStream(hotwords: String = ""): OnlineStream {
        check(!released) { "recognizer released" }
        return OnlineStream()
    }

    fun isReady(stream: OnlineStream): Boolean {
        check(!released) { "recognizer released" }
        return stream.decodedSamples < stream.acceptedSamples
    }

    fun decode(stream: OnlineStream) {
        check(!released) { "recognizer released" }
        stream.decodedSamples = stream.acceptedSamples
    }

    /** The told text once any audio has been decoded; empty otherwise. */
    fun getResult(stream: OnlineStream): OnlineRecognizerResult {
        check(!released) { "recognizer released" }
        val text = if (stream.decodedSamples > 0) heard else ""
        return OnlineRecognizerResult(text, if (text.isEmpty()) emptyArray() else arrayOf(text), FloatArray(0))
    }

    /** With text heard, rule 2 fires after its trailing-silence time of further audio. */
    fun isEndpoint(stream: OnlineStream): Boolean {
        check(!released) { "recognizer released" }
        if (!config.enableEndpoint || heard.isEmpty()) return false
        val trailing = config.endpointConfig.rule2.minTrailingSilence
        return stream.decodedSamples >= (trailing * stream.sampleRate).toLong()
    }

    fun reset(stream: OnlineStream) {
        stream.acceptedSamples = 0
        stream.decodedSamples = 0
    }

    fun release() {
        released = true
    }

    companion object {
        @Volatile
        private var heard: String = ""

        /** Says what text the audio the recognizers receive from now on stands for. */
        @JvmStatic
        fun hear(text: String) {
            heard = text
        }
    }
}
