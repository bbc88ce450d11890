/*
 * Loads the fallback price table once and serves price lookups from it. A volatile read skips the
 * mutex once the cache is set, and the mutex lets only one coroutine read the assets. A failed or
 * blank load is cached as an empty table, so it is not retried.
 */
package app.iap.price

import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class PriceRepository(assets: FallbackAssets) {
    private val fallbacks: List<FallbackAssets> = listOf(assets)
    private val mutex = Mutex()
    @Volatile private var cached: PriceTable? = null

    suspend fun getPriceTable(): PriceTable {
        cached?.let { return it }

        return mutex.withLock {
            // Checks again under the lock, because another coroutine may have filled the cache
            // while this one waited.
            cached?.let { return it }
            val fallback = loadFallbacks() ?: PriceTable(emptyMap())
            cached = fallback
            fallback
        }
    }

    // Returns the fallback text only when its price is higher than the current one.
    suspend fun lookupFallbackPrice(
        channel: String,
        feature: String,
        currency: String,
        microsPrice: Long,
        currentPriceText: String,
        languageEdition: String?,
    ): String? {
        val table = getPriceTable()
        // The table is loaded before this check, so even rejected lookups trigger the first load.
        if (currentPriceText.isBlank() || microsPrice <= 0L) return null
        val normalizedEdition = languageEdition?.takeIf { it.isNotBlank() }
        val edition = PriceKey(channel, feature, normalizedEdition, currency)
        val baseline = PriceKey(channel, feature, null, currency)
        // Falls back to the baseline key only when an edition was given, since otherwise that key
        // was already tried; e.g. a missing "de" entry uses the null-edition entry.
        val fallback = table.prices[edition] ?: if (normalizedEdition != null) table.prices[baseline] else null
        // For example, a fallback of 5_000_000 against a store price of 4_990_000 returns the
        // fallback text, and equal micros return null.
        return fallback?.takeIf { it.microsPrice > microsPrice }?.text
    }

    private suspend fun loadFallbacks(): PriceTable? {
        fallbacks.forEach { source ->
            val table = try {
                withContext(Dispatchers.IO) {
                    source.readText()
                }.takeIf { it.isNotBlank() }?.let { PriceTable.parse(it) }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                null
            }

            if (table != null) return table
        }
        return null
    }
}
