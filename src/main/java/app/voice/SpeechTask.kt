/*
 * Runs one of many small actions chosen by an integer kind, so one callable class can stand in for
 * many different lambdas. Each instance holds the kind, a target and an argument; invoke casts
 * these two to the types the chosen branch expects and then acts on them. Branches for purchases,
 * search screens, feature menus, web back navigation and callbacks perform side effects and return
 * Unit, while the later branches return a value from a regex, serializer or slot-table lookup. A
 * kind paired with objects of the wrong types fails with ClassCastException at the cast.
 */
package app.voice

import android.os.Bundle
import android.os.SystemClock
import androidx.fragment.app.Fragment
import app.calvera.CalveraNavigator
import app.calvera.CalveraPage
import app.calvera.ui.CalveraSearchFragment
import app.calvera.home.CalveraFeature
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
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.SealedClassSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.internal.EnumSerializer
import kotlinx.serialization.internal.ObjectSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNamingStrategy

class SpeechTask(
    val kind: Int,
    val target: Any?,
    val argument: Any?,
) : () -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? = when (kind) {
        1 -> {
            val viewModel = target as PurchaseViewModel
            // The wrapped Boolean picks the path: false starts a new purchase of productDetails(),
            // true restores earlier purchases; both raise loading, but only the purchase path sets
            // purchaseInProgress.
            if (!((argument as R.j0_2<*>).value as Boolean)) {
                viewModel.loading.value = true
                viewModel.purchaseInProgress.value = true
                viewModel.iapManager.launchPurchase(viewModel.productDetails(), null)
            } else {
                viewModel.loading.value = true
                // restorePurchases runs on the IO dispatcher in a fresh scope, so invoke returns
                // before it finishes.
                CoroutineScope(Dispatchers.IO).launch { viewModel.restorePurchases() }
            }
            Unit
        }

        2 -> {
            val activity = target as CalveraMainActivity
            // The wrapped value must be a String; it reaches the search fragment through the
            // "initial_search_text" argument key.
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
            // Because this is a safe call, the entry is read only when a navigator exists; a null
            // entry then throws NullPointerException, while a null navigator makes the branch do
            // nothing.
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
                    // The store is looked up even when navigator is null, since this runs before
                    // the safe call.
                    val purchases = AppContainer.requireTaskStore()
                    val purchased = purchases.isPurchased(purchases.proProductId())
                    // The plain page is shown only when the config is not unlocked and the pro
                    // product is not purchased; either one adds isPro=1 to the URL.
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

        // Passes the argument to the target function unchanged.
        5 -> {
            (target as (VoiceEvent) -> Unit)(argument as VoiceEvent)
            Unit
        }

        6 -> {
            val fragment = target as LansanoWebFragment
            val listener = argument as LansanoCloseListener?
            val view = fragment.webView
            // Steps back through the web view history while it has any; otherwise the optional
            // listener closes the page, and with no listener nothing happens.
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
            // Same flow as kind 2 but for the other activity, whose showFragment takes two extra
            // flags.
            activity.showFragment(fragment, true, false)
            Unit
        }

        // A null argument throws NullPointerException before the callback runs.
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
            // The last metadata word is left out of the walk; with 3 words lastIndex is 1, so only
            // words 0 and 1 are scanned.
            val lastIndex = metadata.size - 2
            // Walks the metadata words and visits every occupied slot of the hash set.
            if (lastIndex >= 0) {
                var index = 0
                while (true) {
                    var word = metadata[index]
                    // Words failing this mask test are skipped without looking at their bytes.
                    if (((word.inv() shl 7) and word and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                        // Gives 8 for every word before lastIndex and 7 for the word at lastIndex:
                        // with index 0 and lastIndex 1, (-1).inv() is 0, so count is 8; at index
                        // 1, 0.inv() is -1, whose top bit shifted down gives 1, so count is 7.
                        val count = 8 - ((index - lastIndex).inv() ushr 31)
                        for (slot in 0 until count) {
                            // Bytes are tested from the low end; a byte under 128 sends element
                            // index*8+slot to receiver.z, so word 2, byte 3 gives element 19.
                            if ((word and 0xffL) < 128L) {
                                receiver.z(elements[(index shl 3) + slot])
                            }
                            word = word shr 8
                        }
                        // A count below 8 only happens on the final word, so the walk stops there.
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

        // Stores the argument function in the target's c property, replacing any earlier value.
        12 -> {
            (target as c.e_2).c = argument as () -> Unit
            Unit
        }

        // The getter reruns the whole search on every invoke.
        13 -> collectMatches

        // Returns the first match from the start of the text, or null.
        14 -> (target as Regex).find(argument as CharSequence, 0)

        15 -> SealedClassSerializer.c(target as String, argument as SealedClassSerializer<*>)

        16 -> EnumSerializer.a(target as EnumSerializer<*>, argument as String)

        17 -> ObjectSerializer.b(target as String, argument as ObjectSerializer<*>)

        // These branches hand target and argument to library functions and return whatever those
        // return.
        18 -> kotlinx.serialization.json.internal.a(target as SerialDescriptor, argument as Json)

        else -> kotlinx.serialization.json.internal.b(target as SerialDescriptor, argument as JsonNamingStrategy)
    }

    // Locates the slot-table group (and slot) holding the argument and collects the trace for it.
    private val collectMatches: Collection<*>
        get() {
            val composer = (target as c0.e_2).a
            val table = composer.c
            var matches: Collection<Any?> = emptyList()
            // With composer.C false, nothing is searched and the result is an empty list.
            if (composer.C) {
                var location: c0.j? = null
                val reader = table.h()
                try {
                    var group = 0
                    // Groups are visited in order and the first group whose node or slot is the
                    // argument wins; identity is compared, and an R.Q0_2 wrapper also matches when
                    // its a field is the argument.
                    search@ while (group < table.b) {
                        if (reader.l(group)) {
                            val node = reader.n(group)
                            if (node === argument || (node as? R.Q0_2)?.a === argument) {
                                location = c0.j(group, null)
                                // A node match ends the search with a null slot, before that
                                // group's slots are examined.
                                break
                            }
                        }
                        val dataStart = R.X0_2.c(reader.b, group)
                        val next = group + 1
                        // The slot count is the next group's entry at next*5+4 minus this group's
                        // start, or reader.e minus the start for the last group.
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
                    // The reader is closed even if the scan throws.
                    reader.c()
                }
                if (location != null) {
                    val group = location.a
                    val slot = location.b
                    // The flag is checked again before a second reader is opened; if it is now
                    // false, only composer.G() is returned.
                    if (composer.C) {
                        val groupReader = table.h()
                        try {
                            matches = M.d_2.g0(groupReader, group, slot)
                        } finally {
                            groupReader.c()
                        }
                    }
                    // The composer's own entries from G() are appended after the group matches.
                    return matches + composer.G()
                }
            }
            // With no match found, or with the flag off, an empty list comes back without G().
            return matches
        }
}
