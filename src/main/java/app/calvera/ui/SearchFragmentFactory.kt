/*
 * Creates CalveraHomeFragment instances whose arguments carry the search text under "name". The
 * fuller variant also adds a JSON array of entries under "entryList" and a needAddToHistory flag.
 */
package app.calvera.ui

import android.os.Bundle
import app.calvera.model.EntryEntity
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

object SearchFragmentFactory {
    fun newInstance(searchText: String): CalveraHomeFragment {
        val fragment = CalveraHomeFragment()
        val args = Bundle()
        args.putString("name", searchText)
        fragment.arguments = args
        return fragment
    }

    fun newInstanceWithEntries(
        searchText: String,
        entries: List<EntryEntity>,
        needAddToHistory: Boolean
    ): CalveraHomeFragment {
        val fragment = CalveraHomeFragment()
        val args = Bundle()
        args.putString("name", searchText)
        // Entries are serialized with kotlinx.serialization, so an empty list is stored as the
        // string "[]" and the key is still present.
        args.putString("entryList", Json.encodeToString(ListSerializer(EntryEntity.serializer()), entries))
        args.putBoolean("needAddToHistory", needAddToHistory)
        fragment.arguments = args
        return fragment
    }
}
