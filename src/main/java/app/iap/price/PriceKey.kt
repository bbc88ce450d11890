/*
 * Lookup key for fallback prices; a null languageEdition marks the baseline entry used when no
 * edition-specific price exists.
 */
package app.iap.price

data class PriceKey(
    val channel: String,
    val feature: String,
    val languageEdition: String?,
    val currency: String,
)
