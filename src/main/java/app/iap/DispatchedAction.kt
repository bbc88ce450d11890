/*
 * Packs several unrelated no-argument actions into one class. Each constructor stores up to three
 * objects in untyped fields plus a kind code, and invoke casts those fields back according to that
 * code and runs the matching branch. The branches start an IapManager background task, start
 * WeChat login or show a dialog, close web or screen hosts, swap state on a composer around a
 * block, and rebuild a list from a table. A field paired with the wrong kind fails with
 * ClassCastException only when invoke runs.
 */
package app.iap

import app.navigation.NavigationHost
import app.ui.ScreenHost
import app.ui.WebPageScreen
import app.ui.WebScreenHost
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Several no-argument actions in one class; [kind] selects the one that [invoke] runs. */
class DispatchedAction : Y3.a_2 {
    /**
     * Chooses the branch of invoke: 0 to 5 each have their own branch, and any other value falls
     * to the list-building branch.
     */
    val kind: Int
    val target: Any?
    val owner: Any?
    val extra: Any?

    constructor(manager: IapManager, userToken: R.j1_2, showDialog: R.j0_2) {
        // Fixed to kind 1, the login-or-dialog action, whatever else the caller passes.
        kind = 1
        target = manager
        owner = userToken
        extra = showDialog
    }

    constructor(composer: R.s_2, changes: S.a_2, reader: R.U0_2, ignored: R.i0_2) {
        // Fixed to kind 5, the composer branch; only the first three arguments are stored.
        kind = 5
        owner = composer
        target = changes
        extra = reader
    }

    /**
     * Puts state in extra and selection in target, the slots that kinds 3 and 4 read as the dialog
     * flag and the selection.
     */
    constructor(owner: Any?, state: R.j0_2, selection: R.j0_2, kind: Int) {
        this.kind = kind
        this.owner = owner
        extra = state
        target = selection
    }

    /**
     * General form. Kind 0 expects a CoroutineScope, an IapManager and a flag holder in owner,
     * target and extra, and kind 2 expects a web host, a page and a flag holder.
     */
    constructor(owner: Any?, target: Any?, extra: Any?, kind: Int) {
        this.kind = kind
        this.owner = owner
        this.target = target
        this.extra = extra
    }

    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val scope = owner as CoroutineScope
                val manager = target as IapManager
                val visible = extra as R.j0_2
                // The task is launched on the IO dispatcher in the caller's scope and is not
                // awaited, so the flag goes false right after launch, before the task finishes.
                scope.launch(Dispatchers.IO) { IapBackgroundTask(manager, 1).execute() }
                visible.value = false
                return Unit
            }
            1 -> {
                val manager = target as IapManager
                val userToken = owner as R.j1_2
                val showDialog = extra as R.j0_2
                // With no token yet, WeChat login starts, and any exception is printed and
                // swallowed so invoke still returns; with a token, the dialog flag is raised
                // instead.
                if (userToken.value as String? == null) {
                    try {
                        manager.sendWeChatAuth()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    showDialog.value = true
                }
                return Unit
            }
            2 -> {
                val host = owner as WebScreenHost?
                val page = target as WebPageScreen
                // When the flag is true the host closes at once. Otherwise the web view steps back
                // in its history if it can, and the host closes only when there is no view or
                // nothing to go back to; a null host makes the close do nothing.
                if ((extra as R.j0_2).value as Boolean) {
                    host?.close()
                } else {
                    val view = page.webView
                    if (view != null && view.canGoBack()) {
                        page.webView?.goBack()
                    } else {
                        host?.close()
                    }
                }
                return Unit
            }
            3 -> {
                val host = owner as ScreenHost?
                val showDialog = extra as R.j0_2
                val selection = target as R.j0_2
                // A press while the dialog is open only dismisses it and resets the selection;
                // only a press with no dialog open closes the host.
                if (showDialog.value as Boolean) {
                    showDialog.value = false
                    selection.value = O3.D_2.a
                } else {
                    host?.close()
                }
                return Unit
            }
            4 -> {
                val host = owner as NavigationHost?
                val showDialog = extra as R.j0_2
                val selection = target as R.j0_2
                // Same logic as kind 3, for a NavigationHost.
                if (showDialog.value as Boolean) {
                    showDialog.value = false
                    selection.value = O3.D_2.a
                } else {
                    host?.close()
                }
                return Unit
            }
            5 -> {
                val composer = owner as R.s_2
                val changes = target as S.a_2
                val reader = extra as R.U0_2
                // Swaps writer.b, composer.o, composer.v, composer.G and writer.e to the values
                // for this run, each inside its own try, so the finally blocks put them back in
                // reverse order even though the block throws.
                val writer = composer.M_3
                val savedChanges = writer.b
                try {
                    writer.b = changes
                    val savedReader = composer.G
                    val savedGroups = composer.o
                    val savedProviders = composer.v
                    composer.o = null
                    composer.v = null
                    try {
                        composer.G = reader
                        val savedFlag = writer.e
                        try {
                            writer.e = false
                            // The block run here is always null, so running it throws.
                            throw NullPointerException()
                        } finally {
                            writer.e = savedFlag
                        }
                    } finally {
                        composer.G = savedReader
                        composer.o = savedGroups
                        composer.v = savedProviders
                    }
                } finally {
                    writer.b = savedChanges
                }
            }
            else -> {
                val anchor = owner as R.a_2?
                val table = target as R.Z0_2
                val source = extra as S.K_2
                // With an anchor, a is called with the gap between c(anchor) and t before t is
                // read below.
                if (anchor != null) {
                    table.a(table.c(anchor) - table.t)
                }
                val current = table.t
                var lastKey: Int? = null
                val list = M.d_2.q(table, null, current, null)
                // lastKey is the a field of whatever n0 returns for the list, or stays null when
                // n0 returns null.
                val last = O3.s_2.n0(list) as c0.b_2?
                if (last != null) {
                    lastKey = last.a
                }
                var list1 = source.c(lastKey)
                // When a key exists and the list is not empty, the first element is replaced by a
                // new entry holding that key, and the rest keep their order.
                if (lastKey != null && !list1.isEmpty()) {
                    // Everything after the first element, which is replaced below.
                    val remaining = list1.size - 1
                    val rest: List<*> = if (remaining <= 0) {
                        O3.B_2.a
                    } else if (remaining == 1) {
                        M.b_2.I(O3.s_2.m0(list1))
                    } else {
                        val copy = ArrayList<Any?>(remaining)
                        // Index access is used only for RandomAccess lists; other lists are walked
                        // with an iterator from position 1, which avoids repeated linear get
                        // calls. A four-element list gives remaining 3 and a copy of elements 1 to
                        // 3.
                        if (list1 is RandomAccess) {
                            for (index in 1 until list1.size) {
                                copy.add(list1[index])
                            }
                        } else {
                            val iterator = list1.listIterator(1)
                            while (iterator.hasNext()) {
                                copy.add(iterator.next())
                            }
                        }
                        copy
                    }
                    // With lastKey 7 and three elements, list1 becomes a new c0.b_2(null, 7) entry
                    // followed by the original second and third elements.
                    list1 = O3.s_2.o0(M.b_2.I(c0.b_2(null, lastKey)), rest)
                }
                // The result is built by o0 from the table's list and the adjusted list1.
                return O3.s_2.o0(list, list1)
            }
        }
    }
}
