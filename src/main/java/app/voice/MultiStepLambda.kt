/*
 * Packs several unrelated one-argument callbacks into one class: kind picks the branch in invoke,
 * and that branch casts the three stored values to what it needs. Kind 0 accumulates download
 * progress, kind 1 writes two states, and kind 2 starts a search. Kinds 3 and 4 set up an observer
 * or a registry and return a DisposeCallback built with kind 4 or 5. Any other kind delegates to
 * a.
 */
package app.voice

import androidx.lifecycle.LifecycleOwner
import app.compose.DisposeCallback
import app.compose.StateUtils
import app.lifecycle.EffectObserver
import app.search.SearchRepository
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.a

/** Several single-argument callbacks sharing one class; [kind] selects the behaviour. */
@Suppress("UNCHECKED_CAST")
class MultiStepLambda(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int,
) : (Any?) -> Any? {

    /**
     * This maps owner, effects and scope to first, second and third, matching kind 3, which reads
     * effects from second and scope from third.
     */
    constructor(owner: LifecycleOwner, scope: T1.b_2, effects: (Any?) -> Any?) : this(owner, effects, scope, 3)

    /**
     * Each branch casts the stored values to the types its kind expects, so a value of another
     * type throws ClassCastException.
     */
    override fun invoke(arg: Any?): Any? {
        when (kind) {
            0 -> {
                // Adds the received byte count and reports the fraction of the total size.
                val downloaded = first as Ref.LongRef
                val onProgress = second as (Any?) -> Any?
                val installer = third as VoiceModelInstaller
                downloaded.element += arg as Long
                // The division is done in Double. With totalBytes 1000 and 400 already counted, an
                // arg of 100 reports 0.5.
                onProgress((downloaded.element.toDouble() / installer.modelSpec.totalBytes).toFloat())
                return Unit
            }
            1 -> {
                (second as R.j0_2<Any?>).setValue(first)
                // The value is set before the flag is raised.
                StateUtils.setFlag(third as R.j0_2<Boolean>, true)
                return Unit
            }
            2 -> {
                val scope = first as CoroutineScope
                val onSearch = second as (Any?) -> Any?
                val repository = third as SearchRepository
                val searchTerm = arg as String
                scope.launch(block = MultiStepSuspendLambda(searchTerm, repository, null, 18))
                // launch returns without waiting for the search block, so onSearch receives the
                // term right away.
                onSearch(searchTerm)
                return Unit
            }
            3 -> {
                // Observes the owner's lifecycle until the effect is disposed.
                val owner = first as LifecycleOwner
                val scope = third as T1.b_2
                val effects = second as (Any?) -> Any?
                val resultRef = kotlin.jvm.internal.H_2()
                val observer = EffectObserver(scope, resultRef, effects, 1)
                owner.lifecycle.addObserver(observer)
                return DisposeCallback(owner, observer, resultRef, 4)
            }
            4 -> {
                // Registers a registry under its key; a key may only be registered once.
                val holder = first as a0.d_2
                val registry = third as a0.j
                val registries = holder.b
                val key = second
                if (registries.b(key)) {
                    // This is thrown before holder.a or registries is changed, so a rejected key
                    // leaves the holder as it was.
                    throw IllegalArgumentException("Key $key was used multiple times ")
                }
                holder.a.remove(key)
                registries.m(key, registry)
                return DisposeCallback(holder, key, registry, 5)
            }
            else -> return a(first as u2.a_2, second as Deferred<Any?>, third as u2.e_2<Any?>, arg as Throwable?)
        }
    }
}
