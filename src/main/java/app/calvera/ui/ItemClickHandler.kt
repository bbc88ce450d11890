/*
 * Handles a click on a list item by casting its untyped constructor fields according to kind.
 * Kinds 0 to 3 take an EntryEntity: they make it the current entry, set its name and phonetic
 * text, cache it in a map by name, then reset an int state to 0 and set a flag to true. Any other
 * kind takes a CalveraSuggestItem. Based on the item's type, it switches tab, launches a
 * WordLoadLambda load in the given scope and passes the keyword to a detail or list callback.
 */
package app.calvera.ui

import app.calvera.data.SearchHistory
import app.calvera.model.CalveraSuggestItem
import app.lansano.ui.LansanoResultFragment
import app.ui.text.TextUtils2
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.runtime.MutableState
import app.calvera.model.EntryEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 列表项点击处理
 */
class ItemClickHandler(private val onTabSelected: Any?, private val scope: Any?, private val onDetailOpen: Any?, private val onListOpen: Any?, private val repository: Any?, private val itemsHolder: Any?, val kind: Int) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                // Only the class is checked, not the type arguments. A field of the wrong class
                // fails with ClassCastException here, when the click happens, not at construction.
                val navigator = onTabSelected as SnapshotStateMap<String, EntryEntity>
                val entryState = scope as MutableState<EntryEntity>
                val nameState = onDetailOpen as MutableState<String>
                val phoneticState = onListOpen as MutableState<String>
                val intState = repository as MutableState<Int>
                val flagState = itemsHolder as MutableState<Boolean>
                val entry = p1 as EntryEntity
                entryState.value = entry
                nameState.value = entry.name
                // Entries are keyed by name, so a second entry with the same name replaces the
                // first in the map.
                navigator.put(entry.name, entry)
                phoneticState.value = TextUtils2.getPhonetic(entry.name)
                // Kinds 0 and 1 end with the CalveraHomeFragment setters; kinds 2 and 3 run the
                // same steps but end with LansanoResultFragment.
                CalveraHomeFragment.setIntState(intState, 0)
                CalveraHomeFragment.setErrorState(flagState, true)
            }
            1 -> {
                val navigator = onTabSelected as SnapshotStateMap<String, EntryEntity>
                val entryState = scope as MutableState<EntryEntity>
                val nameState = onDetailOpen as MutableState<String>
                val phoneticState = onListOpen as MutableState<String>
                val intState = repository as MutableState<Int>
                val flagState = itemsHolder as MutableState<Boolean>
                val entry = p1 as EntryEntity
                entryState.value = entry
                nameState.value = entry.name
                navigator.put(entry.name, entry)
                phoneticState.value = TextUtils2.getPhonetic(entry.name)
                CalveraHomeFragment.setIntState(intState, 0)
                CalveraHomeFragment.setErrorState(flagState, true)
            }
            2 -> {
                val navigator = onTabSelected as SnapshotStateMap<String, EntryEntity>
                val entryState = scope as MutableState<EntryEntity>
                val nameState = onDetailOpen as MutableState<String>
                val phoneticState = onListOpen as MutableState<String>
                val intState = repository as MutableState<Int>
                val flagState = itemsHolder as MutableState<Boolean>
                val entry = p1 as EntryEntity
                entryState.value = entry
                nameState.value = entry.name
                navigator.put(entry.name, entry)
                phoneticState.value = TextUtils2.getPhonetic(entry.name)
                // These are the same steps as kind 0, so a change to the shared steps has to be
                // made in all four branches.
                LansanoResultFragment.setIntState(intState, 0)
                LansanoResultFragment.setLoading(flagState, true)
            }
            3 -> {
                val navigator = onTabSelected as SnapshotStateMap<String, EntryEntity>
                val entryState = scope as MutableState<EntryEntity>
                val nameState = onDetailOpen as MutableState<String>
                val phoneticState = onListOpen as MutableState<String>
                val intState = repository as MutableState<Int>
                val flagState = itemsHolder as MutableState<Boolean>
                val entry = p1 as EntryEntity
                entryState.value = entry
                nameState.value = entry.name
                navigator.put(entry.name, entry)
                phoneticState.value = TextUtils2.getPhonetic(entry.name)
                LansanoResultFragment.setIntState(intState, 0)
                LansanoResultFragment.setLoading(flagState, true)
            }
            else -> {
                // Every kind outside 0 to 3, such as 4 or -1, lands here and expects p1 to be a
                // CalveraSuggestItem, not an EntryEntity.
                val onTab = onTabSelected as Function1<String, Unit>
                val onDetail = onDetailOpen as Function1<String, Unit>
                val onList = onListOpen as Function1<String, Unit>
                val searchFragment = repository as CalveraSearchFragment
                val history = itemsHolder as SearchHistory
                val coroutineScope = scope as CoroutineScope
                val item = p1 as CalveraSuggestItem
                // The keyword is read once and reused for the callback after the launch.
                val keyword = item.keyword
                // A type other than "calvera", "term" or "more" matches no branch, so the click
                // does nothing.
                when (item.type) {
                    "calvera" -> {
                        // The tab switch comes first. launch does not wait for the load, so
                        // onDetail receives the keyword without waiting for WordLoadLambda to
                        // finish.
                        onTab.invoke("detail")
                        coroutineScope.launch(block = WordLoadLambda(searchFragment, item, history, 2))
                        onDetail.invoke(keyword)
                    }
                    "term" -> {
                        onTab.invoke("list")
                        // The last WordLoadLambda argument is 2 for calvera, 3 for term and 4 for
                        // more, so term and more differ only in that number.
                        coroutineScope.launch(block = WordLoadLambda(searchFragment, item, history, 3))
                        onList.invoke(keyword)
                    }
                    "more" -> {
                        onTab.invoke("list")
                        coroutineScope.launch(block = WordLoadLambda(searchFragment, item, history, 4))
                        onList.invoke(keyword)
                    }
                }
            }
        }
    }
}
