/*
 * Turns the builder's int-keyed data into a CalveraLookupTask. Each entry's key is resolved
 * through database.lookup and wrapped with its target in a LoadWordsTask stored under the same int
 * key, while the key list is padded with 0 and size and then sorted.
 */
package app.flow

import androidx.collection.MutableIntList
import androidx.collection.MutableIntObjectMap
import convert.DatabaseManager
import dialog.DialogBuilder

class MappedSource<A, B, K>(private val source: DialogBuilder<A, B>) : LookupFactory {
    override fun create(database: DatabaseManager): CalveraLookupTask<Int, Int> {
        val original = this.source
        // Capacity covers every data key plus the 0 and size that may be appended.
        val keys = MutableIntList(original.data.size + 2)
        val entries = MutableIntObjectMap<LoadWordsTask>(original.data.size)
        original.data.forEach { key, value ->
            keys.add(key)
            val entryKey = value.key
            entries[key] = LoadWordsTask(database.lookup(entryKey), value.target)
        }
        // 0 and size are always part of the sorted key list
        if (!original.data.containsKey(0)) {
            keys.add(0, 0)
        }
        if (!original.data.containsKey(original.size)) {
            keys.add(original.size)
        }
        // Sorting makes the order independent of forEach; for example, data keys 5 and 2 with size
        // 8 end up as 0, 2, 5, 8.
        keys.sort()
        return CalveraLookupTask(keys, entries, original.size, defaultLookupOption)
    }
}
