/*
 * Lets one observer class serve several lifecycle hooks, chosen by kind. Kinds 0 to 3 expect a
 * VoiceSessionController and a MutableState<Boolean>, and on ON_STOP they clear the flag and call
 * stopSession(true). Any other kind expects an OnBackPressedDispatcher and a ComponentActivity and
 * acts only on ON_CREATE. All other events have no effect beyond the casts.
 */
package app.calvera.ui

import android.app.Activity
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedDispatcher
import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.ui.ButtonStyles
import app.voice.VoiceSessionController

/**
 * 生命周期观察者：ON_STOP 时复位状态并停止语音会话；
 * 其余 kind 在 ON_CREATE 时登记系统返回手势分发器
 */
@Suppress("UNCHECKED_CAST")
class LifecycleCallbackObserver(val kind: Int, val target: Any?, val owner: Any?) : LifecycleEventObserver {
    /**
     * The casts run on every event, before the event check, so a target or owner of the wrong type
     * throws on the first event delivered, not only at ON_STOP.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (kind) {
            0 -> {
                // Kinds 0 and 2 accept a null session and then skip stopSession; kinds 1 and 3
                // cast to a non-null type, so a null target throws.
                val session = target as VoiceSessionController?
                val state = owner as MutableState<Boolean>
                if (event == Lifecycle.Event.ON_STOP) {
                    VoicePanel.setStateFlag(state, false)
                    session?.stopSession(true)
                }
            }
            1 -> {
                val session = target as VoiceSessionController
                val state = owner as MutableState<Boolean>
                if (event == Lifecycle.Event.ON_STOP) {
                    state.value = false
                    session.stopSession(true)
                }
            }
            2 -> {
                val session = target as VoiceSessionController?
                val state = owner as MutableState<Boolean>
                if (event == Lifecycle.Event.ON_STOP) {
                    ButtonStyles.setBooleanValue(state, false)
                    session?.stopSession(true)
                }
            }
            3 -> {
                val session = target as VoiceSessionController
                val state = owner as MutableState<Boolean>
                if (event == Lifecycle.Event.ON_STOP) {
                    state.value = false
                    session.stopSession(true)
                }
            }
            else -> {
                val registrar = target as OnBackPressedDispatcher
                val activity: Activity = owner as ComponentActivity
                if (event == Lifecycle.Event.ON_CREATE) {
                    val dispatcher = activity.onBackInvokedDispatcher
                    registrar.setOnBackInvokedDispatcher(dispatcher)
                }
            }
        }
    }
}
