/*
 * Bundles unrelated one-argument callbacks into one function class: the constructor's kind picks a
 * branch of invoke, and target is the single captured value that branch casts back to the type it
 * needs. Each call also casts the argument o to the type its branch expects, so pairing a kind
 * with the wrong target or argument only fails, with a ClassCastException, when the callback runs.
 * Some branches act for their side effects and return Unit, while others return a value the caller
 * reads: a string, a boolean, or a delegated helper's result.
 */
package app.iap

import android.widget.Toast
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.Recomposer
import androidx.compose.ui.text.input.CommitTextCommand
import androidx.compose.ui.text.input.DeleteAllCommand
import androidx.compose.ui.text.input.EditCommand
import androidx.compose.ui.text.input.FinishComposingTextCommand
import androidx.compose.ui.text.input.SetComposingTextCommand
import androidx.lifecycle.LifecycleOwner
import app.calvera.ui.CalveraFragment2
import app.calvera.ui.CalveraHost
import app.calvera.ui.CalveraHostFragment
import app.voice.PurchaseCallback
import app.lansano.ui.IndexFragment
import app.lansano.ui.LifecycleObserverImpl
import app.lansano.ui.LansanoFragment
import app.lansano.ui.LansanoHost
import com.zalleren.android.ui.calvera.CalveraMainActivity
import com.zalleren.android.ui.lansano.LansanoMainActivity
import java.util.concurrent.CompletableFuture
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.future.FutureKt
import kotlinx.coroutines.tasks.TasksKt
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.SerialDescriptorImpl
import kotlinx.serialization.internal.ObjectSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.TripleSerializer
import kotlinx.serialization.modules.SerializersModuleCollector

/**
 * kind is fixed at construction and invoke switches on it at every call; kinds 0 to 22 have their
 * own branch and any other value, negative ones included, falls to the last branch.
 */
class ActionLambda(private val kind: Int, private val target: Any?) : (Any?) -> Any? {
    /**
     * Sets kind 12, the edit-command formatter, with target as the command to mark.
     */
    constructor(target: EditCommand, owner: B.y_2) : this(12, target)
    override fun invoke(o: Any?): Any? = when (kind) {
        0 -> {
            val fragment = target as IapPurchaseFragment
            // Only a true argument acts; false returns Unit with no effect, and a null or
            // non-Boolean argument makes the cast throw.
            if (o as Boolean) {
                // The fragment is told first, then the long toast shows the string resource;
                // requireContext throws if the fragment is no longer attached.
                fragment.onConfirmed()
                android.widget.Toast.makeText(
                    fragment.requireContext(),
                    fragment.getString(2131689842),
                    android.widget.Toast.LENGTH_LONG
                ).show()
            }
            Unit
        }

        1 -> {
            val fragment = target as CalveraHostFragment
            val url = o as String
            val activity = fragment.activity as? CalveraHost
            // A host that is a CalveraHost but not a CalveraMainActivity makes this cast throw. A
            // non-host gives null and nothing happens.
            val mainActivity = activity as CalveraMainActivity?
            if (mainActivity != null) {
                // With no onboarding fragment present, nothing is swapped or recorded.
                val currentFragment = mainActivity.onboardingFragment
                if (currentFragment != null) {
                    currentFragment.showDialog.value = false
                    val newFragment = CalveraFragment2.newInstance(url)
                    val fm = mainActivity.supportFragmentManager
                    // Remove and add share one transaction, so the document fragment takes the
                    // onboarding fragment's place in the host container in a single step; commit
                    // schedules the change rather than running it at once.
                    fm.beginTransaction().apply {
                        remove(currentFragment)
                        add(com.zalleren.android.R.id.host, newFragment, "PRIVACY_DOC")
                    }.commit()
                    // Records the same tag the new fragment was added under.
                    mainActivity.popStack.add("PRIVACY_DOC")
                }
            }
            Unit
        }

        2 -> {
            // A null label skips only the second call; the first runs either way.
            val label = target as String?
            val scope = o as L0.n_2
            L0.x.j.a(scope, L0.f_2())
            if (label != null) L0.x.b.a(scope, label)
            Unit
        }

        3 -> {
            val lifecycleOwner = target as LifecycleOwner
            // The observer is added when the effect starts and the same instance is removed in
            // onDispose; the branch returns the onDispose result, which a DisposableEffect body
            // must produce.
            val scope = o as DisposableEffectScope
            val observer = LifecycleObserverImpl()
            lifecycleOwner.lifecycle.addObserver(observer)
            scope.onDispose {
                lifecycleOwner.lifecycle.removeObserver(observer)
            }
        }

        4 -> {
            val fragment = target as LansanoFragment
            val url = o as String
            val activity = fragment.activity as? LansanoHost
            // Mirrors kind 1 for the other host type: a LansanoHost that is not a
            // LansanoMainActivity makes this cast throw, while a non-host yields null and nothing
            // happens.
            val mainActivity = activity as LansanoMainActivity?
            if (mainActivity != null) {
                val currentFragment = mainActivity.onboardingFragment
                if (currentFragment != null) {
                    currentFragment.showDialog.value = false
                    val newFragment = IndexFragment.newInstance(url)
                    val fm = mainActivity.supportFragmentManager
                    fm.beginTransaction().apply {
                        remove(currentFragment)
                        add(com.zalleren.android.R.id.host, newFragment, "PRIVACY_DOC")
                    }.commit()
                    // Same tag as the add above, kept in backStack rather than popStack.
                    mainActivity.backStack.add("PRIVACY_DOC")
                }
            }
            Unit
        }

        5 -> {
            val action = target as () -> Unit
            // Only Exception subclasses are caught and printed with a fixed prefix; Errors still
            // reach the caller.
            try {
                action()
            } catch (e: Exception) {
                println("键盘搜索异常: ${e.message}")
            }
            Unit
        }

        // An element that is the collection itself prints as a fixed marker instead of calling its
        // toString, which would recurse without end.
        6 -> (if (o === target) "(this Collection)" else o.toString())!!
        7 -> {
            val rootMap = target
            // Same guard for maps: a key or value that is the map itself prints as "(this Map)".
            // Example: an entry 1 to the map gives 1=(this Map).
            val entry = o as Map.Entry<*, *>
            "${if (entry.key === rootMap) "(this Map)" else entry.key}" +
                    "=${if (entry.value === rootMap) "(this Map)" else entry.value}"
        }

        8 -> {
            (target as R.y_2).y(o)
            Unit
        }

        9 -> {
            val beforeError = target as Recomposer
            // error is null when the job ended normally; either way it becomes the cause of the
            // CancellationException.
            val error = o as Throwable?
            val term = CancellationException("Recomposer effect job completed", error)
            // The null check on c and every write below happen while holding the lock on b, so
            // other code locking b cannot interleave.
            synchronized(beforeError.b) {
                val s = beforeError.c
                // With c present: the state becomes ShuttingDown, c is cancelled with term, q is
                // cleared, and a PurchaseCallback of kind 8 is registered to run when c completes.
                if (s != null) {
                    beforeError.t.value = Recomposer.State.ShuttingDown
                    s.cancel(term)
                    beforeError.q = null
                    s.invokeOnCompletion(PurchaseCallback(8, beforeError, error))
                } else {
                    // With c null there is nothing to wait for, so d keeps term and the state goes
                    // straight to ShutDown.
                    beforeError.d = term
                    beforeError.t.value = Recomposer.State.ShutDown
                }
            }
            Unit
        }

        10 -> {
            // Only a b0.E_2 argument gets f(4); any other value, null included, skips it, and
            // map.a receives o in every case.
            val map = target as q.F_2
            (o as? b0.E_2)?.f(4)
            map.a(o)
            Unit
        }

        11 -> {
            val resolver = target as S0.n_2
            val contentColor = o as S0.K_2
            // Builds a fresh S0.K_2 whose first argument is null and whose other four are copied
            // from the input, resolves it, and returns the current value of the result.
            val property = resolver.a(S0.K_2(null, contentColor.b, contentColor.c, contentColor.d, contentColor.e))
            property.value
        }

        12 -> {
            // The command identical to target by reference gets a " > " prefix and every other one
            // gets three spaces, so the lines stay aligned; text commands report only the text
            // length. Example: target itself as CommitTextCommand("ab", 1) yields " >
            // CommitTextCommand(text.length=2, newCursorPosition=1)".
            val tag = target as EditCommand
            val command = o as EditCommand
            "${if (tag === command) " > " else "   "}" +
                    when (command) {
                        is CommitTextCommand -> "CommitTextCommand(text.length=${command.annotatedString.text.length}, newCursorPosition=${command.newCursorPosition})"
                        is SetComposingTextCommand -> "SetComposingTextCommand(text.length=${command.annotatedString.text.length}, newCursorPosition=${command.newCursorPosition})"
                        is T0.A_2 -> command.toString()
                        is T0.e_2 -> command.toString()
                        is T0.f_2 -> command.toString()
                        is T0.C_2 -> command.toString()
                        is FinishComposingTextCommand -> "FinishComposingTextCommand()"
                        is DeleteAllCommand -> "DeleteAllCommand()"
                        else -> "Unknown EditCommand: ${command::class.simpleName ?: "{anonymous EditCommand}"}"
                    }
        }

        13 -> {
            val predicate = (target as a0.d_2).c
            // With no predicate every argument passes; otherwise the result of d decides.
            predicate?.d(o) ?: true
        }

        14 -> {
            val drag = target as b0.z_2
            // i and b are forced non-null inside the lock, so either being null throws
            // NullPointerException.
            synchronized(drag.g) {
                val entry = drag.i!!
                val candidates = entry.b!!
                val width = entry.d
                var reset = entry.c
                // reset is created once per entry and cached in c, and entry.f.m runs only at that
                // first creation.
                if (reset == null) {
                    reset = q.y_2()
                    entry.c = reset
                    entry.f.m(candidates, reset)
                }
                entry.c(o, width, candidates, reset)
            }
            Unit
        }

        15 -> {
            val transaction = target as c.e_2
            val source = o as T1.b_2
            // Both flags are set to true before c.d_2 is built from the source and the
            // transaction; that new object is the return value.
            transaction.a.e(true)
            transaction.b.f(true)
            c.d_2(source, transaction)
        }

        16 -> {
            val click = target as a0.e_2
            // Returns whatever the click returns, not Unit.
            click.invoke()
        }

        // Kinds 17 to 22 and the last branch hand their cast target and argument to library
        // helpers and return the helper's result unchanged.
        17 -> FutureKt.a(target as CompletableFuture<*>, o as Throwable?)
        18 -> TasksKt.c(target as u2.a_2, o as Throwable?)
        19 -> SerialDescriptorImpl.b(target as SerialDescriptorImpl, o as Int)
        20 -> ObjectSerializer.a(target as ObjectSerializer<*>, o as ClassSerialDescriptorBuilder)
        21 -> PluginGeneratedSerialDescriptor.a(target as PluginGeneratedSerialDescriptor, o as Int)
        22 -> TripleSerializer.a(target as TripleSerializer<*, *, *>, o as ClassSerialDescriptorBuilder)
        else -> SerializersModuleCollector.DefaultImpls.a(target as KSerializer<*>, o as List<*>)
    }
}
