/*
 * Keeps one SlotRestorer per item key and hands out a composable content lambda for it, which is
 * built on first request and cached on the restorer. findSlotValue answers content-type lookups
 * from this cache first and from the provider's table second.
 */
package app.compose

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import app.base.ContentLambda
import app.saveable.SaveableRegistry
import java.util.LinkedHashMap

class SlotCache(val registry: SaveableRegistry, val slotTableProvider: () -> IndexedKeyList) {
    val slots: LinkedHashMap<Any?, SlotRestorer> = LinkedHashMap()

    fun rememberComposable(index: Int, key: Any?, contentType: Any?): (Composer, Int) -> Any? {
        val existingChild = slots[key]
        val child =
            if (existingChild != null && existingChild.index == index && existingChild.contentType == contentType) {
                existingChild
            } else {
                SlotRestorer(this, index, key, contentType).also { created ->
                    slots[key] = created
                }
            }
        val composable = child.content
        if (composable != null) return composable
        // A reused restorer supplies its own factory, while a newly created one uses this cache.
        val factory = if (child === existingChild) child.factory else this
        val composableLambda = ContentLambda(2, factory, child)
        val created = composableLambdaInstance(1403994769, true, composableLambda)
        child.content = created
        return created
    }

    fun findSlotValue(key: Any?): Any? {
        if (key != null) {
            // A cached slot wins even when its contentType is null. The table is consulted only
            // for keys that have no slot, and a null key always yields null.
            slots[key]?.let { child -> return child.contentType }
            val table = slotTableProvider()
            val index = table.indexOf(key)
            if (index != -1) return table.valueAt(index)
        }
        return null
    }
}
