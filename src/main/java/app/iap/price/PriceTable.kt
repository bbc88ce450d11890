/*
 * Parses fallback price JSON into a map keyed by channel, feature, edition and currency. Rows
 * whose channel, feature or currency fail the patterns are dropped without error, while malformed
 * JSON throws from parse.
 */
package app.iap.price

import kotlinx.serialization.json.Json

class PriceTable(val prices: Map<PriceKey, FallbackPrice>) {
    companion object {
        /**
         * Unknown JSON fields are skipped rather than failing the whole parse.
         */
        private val json = Json { ignoreUnknownKeys = true }
        private val keyPattern = Regex("[a-z][a-z0-9_]*")
        private val featurePattern = Regex("[a-z][a-z0-9_-]*")
        /**
         * Currency must be exactly three uppercase letters, so "usd" or "USDT" drops the row.
         */
        private val currencyPattern = Regex("[A-Z]{3}")

        fun parse(raw: String): PriceTable {
            val config = json.decodeFromString(PriceConfig.serializer(), raw)
            val parsed = config.prices.mapNotNull { entry ->
                PriceKey(
                    channel = entry.channel,
                    feature = entry.feature,
                    languageEdition = entry.languageEdition.normalizeEdition(),
                    currency = entry.currency,
                ).takeIf {
                    // A failed check makes the key null, and the second mapNotNull removes that
                    // pair.
                    entry.channel.matches(keyPattern) &&
                        entry.feature.matches(featurePattern) &&
                        entry.currency.matches(currencyPattern)
                } to FallbackPrice(
                    text = entry.displayText,
                    microsPrice = entry.micros,
                )
            }.mapNotNull { it.first?.let { key -> key to it.second } }

            // On duplicate keys, toMap keeps the later entry.
            return PriceTable(
                parsed.toMap(),
            )
        }

        /**
         * A blank edition becomes null, so it shares the baseline key.
         */
        private fun String?.normalizeEdition(): String? =
            this?.ifBlank { null }
    }
}
