/*
 * Runs one of two side effects as a no-argument callback, casting its untyped constructor
 * arguments to the types the chosen variant needs. Variant 0 launches LoadingCoroutine in a
 * lifecycle coroutine scope, passing it a search fragment, a SearchHistory and three mutable
 * states. Other variants copy the arguments into a holder's fields and clear the holder's stored
 * entry when either of two compared fields changed.
 */
package app.calvera.ui

import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleCoroutineScope
import app.calvera.data.SearchHistory
import kotlinx.coroutines.launch

class StateUpdateAction(
    private val owner: Any?,
    private val key: Any?,
    private val value: Any?,
    private val label: Any?,
    private val extra1: Any?,
    private val args: Any?,
    private val variant: Int
) : () -> Unit {
    override fun invoke() {
        when (variant) {
            0 -> {
                (owner as LifecycleCoroutineScope).launch {
                    LoadingCoroutine(key as CalveraSearchFragment, value as SearchHistory, label as MutableState<Any>, extra1 as MutableState<Any>, args as MutableState<Any>).invoke(this)
                }
            }
            else -> {
                // Each cast here throws ClassCastException if the arguments do not fit this
                // variant.
                val holder = owner as a0.a_2
                val saver = key as a0.k
                val registry = value as a0.g_2
                val saveKey = label as String?
                val inputs = args as Array<Any?>?
                var changed = false
                // The registry is compared by identity and the key by equality; a mismatch in
                // either one sets changed.
                if (holder.b !== registry) { holder.b = registry; changed = true }
                if (holder.c != saveKey) { holder.c = saveKey; changed = true }
                // These three fields are overwritten on every call, whether or not changed was
                // set.
                holder.a = saver
                holder.d = extra1
                holder.e = inputs
                val entry = holder.f
                // A new registry or key makes the registered entry stale, so register again
                if (entry != null && changed) {
                    (entry as B1.o_2).g0()
                    holder.f = null
                    holder.d()
                }
            }
        }
    }
}
