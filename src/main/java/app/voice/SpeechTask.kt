package app.voice

import android.media.AudioRecord
import android.os.Bundle
import android.os.SystemClock
import androidx.fragment.app.Fragment
import app.calvera.CalveraNavigator
import app.calvera.CalveraPage
import app.calvera.ui.CalveraSearchFragment
import app.calvera.home.CalveraFeature
import app.common.Binding
import app.common.Handle
import app.calvera.AppConfig
import app.calvera.AppContainer
import app.iap.PurchaseViewModel
import app.model.ChengyuEntry
import app.model.SearchSuggestion
import app.lansano.LansanoCloseListener
import app.lansano.LansanoNavigator
import app.lansano.LansanoPage
import app.lansano.LansanoSearchFragment
import app.lansano.LansanoWebFragment
import app.home.LansanoFeature
import com.zalleren.android.ui.calvera.CalveraMainActivity
import com.zalleren.android.ui.lansano.LansanoMainActivity
import com.k2fsa.sherpa.onnx.OnlineRecognizer
import com.k2fsa.sherpa.onnx.OnlineStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.SealedClassSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.internal.EnumSerializer
import kotlinx.serialization.internal.ObjectSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNamingStrategy

/**
 * Each kind reads target and argument as its own types, so a mismatched pair throws
 * ClassCastException. Kinds 13 and up return values, and the rest return Unit.
 */
class SpeechTask(
    val kind: Int,
    val target: Any?,
    val argument: Any?,
) : () -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? = when (kind) {
        0 -> {
            recognize()
            Unit
        }

        1 -> {
            val viewModel = target as PurchaseViewModel
            // false starts a purchase and true restores purchases. Both set loading first.
            if (!((argument as R.j0_2<*>).value as Boolean)) {
                viewModel.loading.value = true
                viewModel.purchaseInProgress.value = true
                viewModel.iapManager.launchPurchase(viewModel.productDetails(), null)
            } else {
                viewModel.loading.value = true
                // The scope is new on each call and is not cancelled here.
                CoroutineScope(Dispatchers.IO).launch { viewModel.restorePurchases() }
            }
            Unit
        }

        2 -> {
            val activity = target as CalveraMainActivity
            val initialSearchText = (argument as R.j0_2<*>).value as String
            val fragment: Fragment = CalveraSearchFragment()
            val bundle = Bundle()
            bundle.putString("initial_search_text", initialSearchText)
            fragment.arguments = bundle
            activity.showFragment(fragment)
            Unit
        }

        3 -> {
            val navigator = target as CalveraNavigator?
            val entry = argument as R.j0_2<*>
            // The safe call skips evaluating the argument, so a null navigator never reaches the
            // !!. With a navigator present, a null entry throws.
            navigator?.openEntry((entry.value as ChengyuEntry?)!!.word)
            Unit
        }

        4 -> {
            val feature = target as CalveraFeature
            val navigator = argument as CalveraNavigator?
            when (feature.key) {
                "bushou" -> navigator?.openPage(CalveraPage.assetUrl("bushou-index.html"))
                "pinyin" -> navigator?.openPage(CalveraPage.assetUrl("pinyin-index.html"))
                "tianzi" -> {
                    val purchases = AppContainer.requireTaskStore()
                    val purchased = purchases.isPurchased(purchases.proProductId())
                    // The ?isPro=1 page opens when the app is unlocked or the pro product is
                    // purchased.
                    val page = if (!AppConfig.getInstance().isUnlocked() && !purchased) {
                        "calvera-tianzi.html"
                    } else {
                        "calvera-tianzi.html?isPro=1"
                    }
                    navigator?.openPage(CalveraPage.assetUrl(page))
                }
                "zhuyin" -> navigator?.openPage(CalveraPage.assetUrl("zhuyin-index.html"))
                "bihua" -> navigator?.openPage(CalveraPage.assetUrl("bihua-index.html"))
                else -> navigator?.showHome()
            }
            Unit
        }

        5 -> {
            (target as (VoiceEvent) -> Unit)(argument as VoiceEvent)
            Unit
        }

        6 -> {
            val fragment = target as LansanoWebFragment
            val listener = argument as LansanoCloseListener?
            val view = fragment.webView
            // The web history is walked back before the listener is asked to close.
            if (view != null && view.canGoBack()) {
                fragment.webView?.goBack()
            } else {
                listener?.close()
            }
            Unit
        }

        7 -> {
            val activity = target as LansanoMainActivity
            val initialSearchText = (argument as R.j0_2<*>).value as String
            val fragment: Fragment = LansanoSearchFragment()
            val bundle = Bundle()
            bundle.putString("initial_search_text", initialSearchText)
            fragment.arguments = bundle
            activity.showFragment(fragment, true, false)
            Unit
        }

        8 -> {
            (target as (String) -> Unit)((argument as String?)!!)
            Unit
        }

        9 -> {
            (target as (SearchSuggestion) -> Unit)(argument as SearchSuggestion)
            Unit
        }

        10 -> {
            val feature = target as LansanoFeature
            val navigator = argument as LansanoNavigator?
            when (feature.key) {
                "bushou" -> navigator?.openPage(LansanoPage.assetUrl("bushou-index.html"))
                "pinyin" -> navigator?.openPage(LansanoPage.assetUrl("pinyin-index.html"))
                "zhuyin" -> navigator?.openPage(LansanoPage.assetUrl("zhuyin-index.html"))
                "fulu" -> navigator?.openPage(LansanoPage.assetUrl("appendix.html"))
                "bihua" -> navigator?.openPage(LansanoPage.assetUrl("bihua-index.html"))
                else -> navigator?.showHome()
            }
            Unit
        }

        11 -> {
            val set = target as q.F_2
            val receiver = argument as R.y_2
            val elements = set.b
            val metadata = set.a
            // The final metadata word is never read as its own group, so a single-word table
            // visits nothing.
            val lastIndex = metadata.size - 2
            // Walks the metadata words and visits every occupied slot of the hash set.
            if (lastIndex >= 0) {
                var index = 0
                while (true) {
                    var word = metadata[index]
                    // Skips the word only when every byte has its high bit set and its low bit
                    // clear; any other byte pattern means at least one slot may need visiting.
                    if (((word.inv() shl 7) and word and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                        // Every word but the last yields 8 slots, and the last yields 7. At index
                        // == lastIndex, (0).inv() is -1 and ushr 31 gives 1, so count is 7. At
                        // lastIndex - 1, (-1).inv() is 0, so count is 8.
                        val count = 8 - ((index - lastIndex).inv() ushr 31)
                        for (slot in 0 until count) {
                            // Only a low byte below 128 (high bit clear) counts as occupied. Byte
                            // k of word index maps to element index * 8 + k.
                            if ((word and 0xffL) < 128L) {
                                receiver.z(elements[(index shl 3) + slot])
                            }
                            // Only the low byte is tested, so the sign bits that shr copies in
                            // never matter.
                            word = word shr 8
                        }
                        // A count other than 8 means the last word was just scanned.
                        if (count != 8) {
                            break
                        }
                    }
                    if (index == lastIndex) {
                        break
                    }
                    index++
                }
            }
            Unit
        }

        12 -> {
            (target as c.e_2).c = argument as () -> Unit
            Unit
        }

        13 -> collectMatches

        14 -> (target as Regex).find(argument as CharSequence, 0)

        15 -> SealedClassSerializer.c(target as String, argument as SealedClassSerializer<*>)

        16 -> EnumSerializer.a(target as EnumSerializer<*>, argument as String)

        17 -> ObjectSerializer.b(target as String, argument as ObjectSerializer<*>)

        18 -> kotlinx.serialization.json.internal.a(target as SerialDescriptor, argument as Json)

        else -> kotlinx.serialization.json.internal.b(target as SerialDescriptor, argument as JsonNamingStrategy)
    }

    // Streams microphone audio into the recognizer until the session ends, then reports the outcome.
    private fun recognize() {
        val recognizer = target as VoiceRecognizer
        val session = argument as VoiceSession
        var audio: Handle? = null
        var decoder: Binding? = null
        var focused = false
        var recording = false
        // Every early return still runs the finally block. That block delivers exactly one outcome
        // per call, VoiceCancelled unless a step changes it.
        var outcome: VoiceOutcome = VoiceCancelled
        try {
            // The command is checked before anything is acquired. A STOP that arrives first yields
            // an empty transcript, and any other command leaves VoiceCancelled.
            when (session.command.get()) {
                null -> Unit
                VoiceCommand.STOP -> {
                    outcome = VoiceTranscript("")
                    return
                }
                else -> return
            }

            val modelDir = (recognizer.models.store as ModelStore).modelDirectory()
            if (modelDir == null) {
                outcome = VoiceFailure(VoiceError(VoiceErrorKind.MODEL_NOT_READY))
                return
            }

            val engine = try {
                // The engine is cached on the recognizer. If creation fails it stays null, so the
                // next session tries again.
                recognizer.engine ?: recognizer.engineFactory.create(modelDir).also { recognizer.engine = it }
            } catch (e: Throwable) {
                outcome = VoiceFailure(VoiceError(VoiceErrorKind.ENGINE_INITIALIZATION))
                return
            }

            focused = try {
                // If focus is lost later, recognizer::cancel runs. An exception here counts as a
                // refusal.
                recognizer.audioFocus.request(recognizer::cancel)
            } catch (e: Throwable) {
                false
            }
            if (!focused) {
                outcome = VoiceFailure(VoiceError(VoiceErrorKind.AUDIO_FOCUS))
                return
            }

            decoder = try {
                val online = engine.resource as OnlineRecognizer
                Binding(online, online.createStream())
            } catch (e: Throwable) {
                outcome = VoiceFailure(VoiceError(VoiceErrorKind.ENGINE_INITIALIZATION))
                return
            }

            audio = try {
                recognizer.audioFactory.create()
            } catch (e: Throwable) {
                outcome = VoiceFailure(VoiceError(VoiceErrorKind.AUDIO_INITIALIZATION))
                return
            }

            val record = audio.resource as AudioRecord
            if (record.state != AudioRecord.STATE_INITIALIZED) {
                outcome = VoiceFailure(VoiceError(VoiceErrorKind.AUDIO_INITIALIZATION))
                return
            }
            try {
                record.startRecording()
            } catch (e: Throwable) {
                outcome = VoiceFailure(VoiceError(VoiceErrorKind.AUDIO_START))
                return
            }
            // This is set before the recording state is checked, so finally still stops a recorder
            // that failed to enter recording.
            recording = true
            if (record.recordingState != AudioRecord.RECORDSTATE_RECORDING) {
                outcome = VoiceFailure(VoiceError(VoiceErrorKind.AUDIO_START))
                return
            }

            // A listener failure is swallowed so it cannot abort recognition.
            runCatching {
                val listener = session.listener
                val controller = listener.first as VoiceSearchController
                val state = listener.second as VoiceSearchState
                controller.scope.launch { controller.onListening(state) }
            }

            val startedAt = SystemClock.elapsedRealtime()
            // At the 16000 Hz rate passed to acceptWaveform, 1600 samples is 100 ms per read.
            val samples = ShortArray(1600)
            var lastText = ""
            while (true) {
                when (session.command.get()) {
                    null -> Unit
                    VoiceCommand.STOP -> {
                        // The recorder is stopped before finish. Clearing recording keeps finally
                        // from stopping it twice.
                        VoiceRecognizer.stopRecording(audio)
                        recording = false
                        outcome = recognizer.finish(decoder)
                        break
                    }
                    else -> {
                        outcome = VoiceCancelled
                        break
                    }
                }

                // Past the time limit the session is asked to stop; the next pass finishes it.
                if (SystemClock.elapsedRealtime() - startedAt >= recognizer.maxDurationMs) {
                    // The command changes only from null, so a command set earlier is kept. The
                    // continue lets the next pass act on it.
                    session.command.compareAndSet(null, VoiceCommand.STOP)
                    continue
                }

                val read = try {
                    record.read(samples, 0, samples.size, AudioRecord.READ_BLOCKING)
                } catch (e: Throwable) {
                    outcome = VoiceFailure(VoiceError(VoiceErrorKind.AUDIO_READ))
                    break
                }
                // A negative count is an error code from AudioRecord. Zero just retries.
                if (read < 0) {
                    outcome = VoiceFailure(VoiceError(VoiceErrorKind.AUDIO_READ))
                    break
                }
                if (read == 0) {
                    continue
                }

                // Convert 16-bit PCM samples to floats in [-1, 1).
                val waveform = FloatArray(read) { samples[it] / 32768.0f }
                (decoder.second as OnlineStream).acceptWaveform(waveform, 16000)
                val online = decoder.first as OnlineRecognizer
                // All ready frames are drained before the result is read.
                while (online.isReady(decoder.second as OnlineStream)) {
                    online.decode(decoder.second as OnlineStream)
                }

                // The command is read again here, so a stop or cancel that arrives during a
                // blocking read takes effect before partial text is published.
                when (session.command.get()) {
                    null -> Unit
                    VoiceCommand.STOP -> {
                        VoiceRecognizer.stopRecording(audio)
                        recording = false
                        outcome = recognizer.finish(decoder)
                        break
                    }
                    else -> {
                        outcome = VoiceCancelled
                        break
                    }
                }

                val text = (decoder.first as OnlineRecognizer).getResult(decoder.second as OnlineStream).text
                if (text != lastText) {
                    runCatching {
                        val listener = session.listener
                        val controller = listener.first as VoiceSearchController
                        val state = listener.second as VoiceSearchState
                        // Partial text goes out only while this state is current and not closed. A
                        // listener of the wrong type is ignored without ending recognition.
                        if (controller.isCurrent(state) && !state.closed.get()) {
                            state.partialText.set(text)
                            controller.scope.launch { controller.onPartialText(state, text) }
                        }
                    }
                    lastText = text
                }

                // An endpoint ends the session with the latest text, and finish is not called.
                if ((decoder.first as OnlineRecognizer).isEndpoint(decoder.second as OnlineStream)) {
                    outcome = VoiceTranscript(text)
                    break
                }
            }
        } catch (e: Throwable) {
            // Any escaping Throwable replaces whatever outcome was set before it.
            outcome = VoiceFailure(VoiceError(VoiceErrorKind.RECOGNITION))
        } finally {
            if (recording) {
                VoiceRecognizer.stopRecording(audio)
            }
            audio?.let { runCatching { it.release() } }
            decoder?.let { runCatching { it.release() } }
            if (focused) {
                runCatching { recognizer.audioFocus.abandon() }
            }
            // The session is cleared only if it is still the active one, so a newer session is
            // never unset.
            recognizer.activeSession.compareAndSet(session, null)
            // This runs after audio, decoder and focus are released, whether the session ended by
            // a return, a break or an exception.
            VoiceRecognizer.deliver(session, outcome)
        }
    }

    // Locates the slot-table group (and slot) holding the argument and collects the trace for it.
    private val collectMatches: Collection<*>
        get() {
            val composer = (target as c0.e_2).a
            val table = composer.c
            var matches: Collection<Any?> = emptyList()
            if (composer.C) {
                var location: c0.j? = null
                val reader = table.h()
                try {
                    var group = 0
                    search@ while (group < table.b) {
                        if (reader.l(group)) {
                            val node = reader.n(group)
                            // A group whose own node matches wins over its slots. Nodes and slots
                            // match either by identity or through R.Q0_2.a.
                            if (node === argument || (node as? R.Q0_2)?.a === argument) {
                                location = c0.j(group, null)
                                break
                            }
                        }
                        val dataStart = R.X0_2.c(reader.b, group)
                        val next = group + 1
                        // Each group takes five ints in reader.b. Its slot count is the next
                        // group's data start (its fifth int) minus this group's start. For the
                        // last group, reader.e replaces the next group's start.
                        val slotCount = (if (next < reader.c) reader.b[next * 5 + 4] else reader.e) - dataStart
                        for (slot in 0 until slotCount) {
                            val value = reader.h(group, slot)
                            if (value === argument || (value as? R.Q0_2)?.a === argument) {
                                location = c0.j(group, slot)
                                break@search
                            }
                        }
                        group = next
                    }
                } finally {
                    // The reader is closed even when the scan throws, before a second reader is
                    // opened.
                    reader.c()
                }
                if (location != null) {
                    val group = location.a
                    val slot = location.b
                    // composer.C is checked again before the second read. If it is now false, the
                    // result is just composer.G().
                    if (composer.C) {
                        val groupReader = table.h()
                        try {
                            matches = M.d_2.g0(groupReader, group, slot)
                        } finally {
                            groupReader.c()
                        }
                    }
                    // composer.G() is appended only when a location was found. Without a match the
                    // result stays empty.
                    return matches + composer.G()
                }
            }
            return matches
        }
}
