/*
 * Reads findPage(1, 100) and deletes the entry at index by its name; an index at or past the list
 * size does nothing.
 */
package app.calvera.ui

import app.calvera.data.SearchHistory

class ItemSelectCoroutine(
    private val kind: Int,
    private val repository: SearchHistory,
    private val index: Int
) {
    suspend fun run() {
        val list = repository.findPage(1, 100)
        val size = list.size
        if (index < size) {
            repository.deleteEntry(list[index].name)
        }
    }
}
