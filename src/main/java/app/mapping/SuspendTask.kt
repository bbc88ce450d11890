/*
 * Dispatches on kind to one of ten small task bodies. Each body casts receiver to the one type
 * that branch needs, so a kind paired with the wrong receiver throws ClassCastException. The
 * result type varies by branch: a Result for the model invalidation, a Boolean for the run-state
 * check, the asset text for the fallback branch, and Unit everywhere else.
 */
package app.mapping

import android.os.Bundle
import androidx.lifecycle.P_2
import app.calvera.ui.CalveraHomeFragment
import app.calvera.ui.CalveraHomeFragment2
import app.iap.BooleanSetterLambda
import app.iap.CalveraPurchaseFragment
import app.iap.IapPurchaseFragment
import app.iap.price.FallbackAssets
import app.voice.BillingCoroutineTask
import app.voice.VoiceModelInstallException
import app.voice.VoiceModelInstaller
import app.lansano.ui.LansanoResultFragment
import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch
import popup.PopupDialog
import runtime.RunState

/** Runs one of several small task bodies, chosen by [kind], against [receiver]. */
class SuspendTask(val kind: Int, val receiver: Any) {

    suspend fun execute(): Any {
        when (kind) {
            1 -> {
                val target = receiver as VoiceModelInstaller
                val modelRoot = target.modelRoot
                val files = target.files
                // Deletes the active model's directory first, when one is named, then the ACTIVE
                // entry; a null active name skips only the first delete.
                try {
                    val activeName: String? = target.getActiveName()
                    activeName?.let { files.deleteRecursively(VoiceModelInstaller.resolvePath(modelRoot, it)) }
                    files.deleteRecursively(VoiceModelInstaller.resolvePath(modelRoot, "ACTIVE"))
                    return Result.success(Unit)
                } catch (exception: Exception) {
                    // Cancellation is rethrown unchanged so the calling coroutine still stops,
                    // instead of being wrapped into a failure Result.
                    if (exception is CancellationException) {
                        throw exception
                    }
                    return Result.failure(VoiceModelInstallException("Failed to invalidate voice model", exception))
                }
            }
            2 -> {
                val fragment = receiver as CalveraPurchaseFragment
                // The purchase reloads only while no error text is set; with an error present this
                // branch does nothing.
                if (fragment.errorText.value == null) {
                    fragment.loadPurchase(false)
                }
                return Unit
            }
            3 -> {
                val fragment = receiver as IapPurchaseFragment
                // State is reset before the launch, so the coroutine starts with a zero retry
                // count, loading shown and both error fields cleared.
                if (fragment.pendingError.value == null) {
                    fragment.retryCount.value = 0
                    fragment.isLoading.value = true
                    fragment.pendingError.value = null
                    fragment.errorMessage.value = null
                    P_2.f(fragment).launch(block = BillingCoroutineTask(fragment, null, 3))
                }
                return Unit
            }
            4 -> {
                (receiver as BooleanSetterLambda).invoke()
                return Unit
            }
            5 -> {
                val fragment = receiver as CalveraHomeFragment
                // The empty Bundle under this key is published only while the fragment is
                // attached, and nothing is sent otherwise; kind 7 follows the same rule.
                if (fragment.isAttached()) {
                    fragment.getResultHost().publishResult(Bundle(), "calvera_home_history_dirty")
                }
                return Unit
            }
            6 -> {
                val fragment = receiver as CalveraHomeFragment2
                // Reads the counter as a Number, so a value of 2 is written back as 3; a
                // non-numeric value throws on the cast.
                fragment.retryCounter.value = (fragment.retryCounter.value as Number).toInt() + 1
                return Unit
            }
            7 -> {
                val fragment = receiver as LansanoResultFragment
                if (fragment.isAttached()) {
                    fragment.getResultHost().publishResult(Bundle(), "lansano_home_history_dirty")
                }
                return Unit
            }
            8 -> {
                // True only for RunState.ShutDown; every other state yields false.
                return (receiver as RunState) == RunState.ShutDown
            }
            9 -> {
                (receiver as PopupDialog).show()
                return Unit
            }
            else -> {
                // Any kind outside 1 to 9, including 0 or negatives, lands here. It reads the
                // whole asset file as UTF-8 text through an 8192-char buffer, and use closes the
                // reader and the asset stream even when reading throws.
                val fallbackAssets = receiver as FallbackAssets
                val inputStream = fallbackAssets.assets.open(fallbackAssets.fileName)
                return BufferedReader(InputStreamReader(inputStream, Charsets.UTF_8), 8192).use { fallbackScanner -> fallbackScanner.readText() }
            }
        }
    }
}
