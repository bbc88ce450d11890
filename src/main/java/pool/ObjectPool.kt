package pool

import pooled.PooledObject

/** Pool of up to [maxSize] (default 256) objects. */
class ObjectPool(maxSize: Int) {
    /** The live items; a manual stack pointer [size] separates used and free slots. */
    val items: Array<Any?>
    var size: Int = 0

    init {
        require(maxSize > 0) { "The max pool size must be > 0" }
        items = arrayOfNulls(maxSize)
    }

    constructor() : this(256)

    /** Removes an object from the pool or null if the pool is empty. */
    fun acquire(): Any? {
        // Pops from the top, so the most recently released object is reused first; the slot is
        // nulled so the pool keeps no reference to it.
        return if (size > 0) {
            val index = size - 1
            val obj = items[index] as Any
            items[index] = null
            size--
            obj
        } else {
            null
        }
    }

    /** Returns an object to the pool if not full. */
    fun release(instance: PooledObject?) {
        // When the pool is full, the instance is dropped and the array never grows.
        if (size < items.size) {
            items[size] = instance
            size++
        }
    }

    /** Returns an object to the pool if not full and not already present. */
    fun releaseUnique(instance: Any): Boolean {
        var i = 0
        val n = size
        while (i < n) {
            // Checks identity, not equals(); releasing the same object twice throws
            // IllegalStateException.
            check(items[i] !== instance) { "Already in the pool!" }
            i++
        }
        return if (size < items.size) {
            items[size] = instance
            size++
            true
        } else {
            false
        }
    }
}
