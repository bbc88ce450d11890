package app.iap.price

typealias PriceConfig = app.iap.price.PriceConfig
