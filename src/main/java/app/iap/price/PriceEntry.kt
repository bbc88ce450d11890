/*
 * Top-level alias letting callers write PriceEntry without the PriceConfig qualifier.
 */
package app.iap.price

typealias PriceEntry = app.iap.price.PriceConfig.PriceEntry
