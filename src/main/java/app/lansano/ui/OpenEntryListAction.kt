/*
 * Click handler that opens a new screen for a dictionary entry. Its bundle holds the entry's name,
 * the current entry list as JSON and the history flag, and the activity then shows that screen.
 */
package app.lansano.ui

import android.os.Bundle
import com.zalleren.android.ui.lansano.LansanoMainActivity
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import model.DictEntry

class OpenEntryListAction(
    val activity: LansanoMainActivity,
    val entry: DictEntry,
    val needAddToHistory: Boolean,
    val loading: R.j0_2<Boolean>,
    val entryList: R.j0_2<List<DictEntry>>,
) : () -> Unit {
    override fun invoke() {
        // Clicks are ignored while loading is true; the list is read at click time, so later
        // changes to entryList are carried over.
        if (loading.value) return
        val name = entry.name
        val entries = entryList.value
        val fragment: P1.r_2 = LansanoViewModel()
        val bundle = Bundle()
        bundle.putString("name", name)
        bundle.putString("entryList", Json.encodeToString(entries))
        bundle.putBoolean("needAddToHistory", needAddToHistory)
        fragment.P(bundle)
        activity.showFragment(fragment, true, false)
    }
}
