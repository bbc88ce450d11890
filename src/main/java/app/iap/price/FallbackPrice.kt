/*
 * Holds a fallback price's display text and its amount in micros, compared against store prices.
 */
package app.iap.price

data class FallbackPrice(
    val text: String,
    val microsPrice: Long,
)
