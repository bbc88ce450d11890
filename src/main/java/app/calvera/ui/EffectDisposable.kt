/*
 * Implements one DisposableEffect cleanup whose behavior is chosen by kind, with owner, observer
 * and target typed loosely and cast per case. Kinds 0 to 3 detach a session lifecycle observer and
 * stop the voice session. Kind 4 detaches a resume observer and releases the held activity handle
 * if one was set, and any other kind updates a keyed map entry on the owner.
 */
package app.calvera.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleOwner
import app.activity.ActivityHandle
import app.iap.ResumeStateObserver
import app.voice.VoiceSessionController
import kotlin.jvm.internal.Ref

class EffectDisposable(
    private val owner: Any,
    private val observer: Any,
    private val target: Any?,
    private val kind: Int,
) : DisposableEffectResult {
    override fun dispose() {
        when (kind) {
            // For 0 and 2 the controller may be null and stopping is skipped; 1 and 3 cast it as
            // non-null and throw if it is missing.
            0, 2 -> {
                (owner as LifecycleOwner).lifecycle.removeObserver(observer as SessionLifecycleObserver)
                val voice = target as VoiceSessionController?
                voice?.stopSession(true)
            }
            1, 3 -> {
                (owner as LifecycleOwner).lifecycle.removeObserver(observer as SessionLifecycleObserver)
                (target as VoiceSessionController).stopSession(true)
            }
            4 -> {
                (owner as LifecycleOwner).lifecycle.removeObserver(observer as ResumeStateObserver)
                // If the reference was never filled, dispose returns right after the observer is
                // removed.
                val handle = (target as Ref.ObjectRef<*>).element ?: return
                (handle as ActivityHandle).release()
            }
            else -> {
                (owner as a0.d_2).let { owner ->
                    val store = owner.b
                    val key = observer
                    // The entry is changed only while the lookup for this key still returns the
                    // very object passed as target; an empty result then removes the key and a
                    // non-empty one replaces its values.
                    if (store.k(key) === target as a0.j) {
                        val map = owner.a
                        val values = target.e()
                        if (values.isEmpty()) {
                            map.remove(key)
                        } else {
                            map.put(key, values)
                        }
                    }
                }
            }
        }
    }
}
