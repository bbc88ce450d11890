package app.ratedialog

/** How the rate prompt reached a store, or that it failed to. */
enum class StoreType { IN_APP_REVIEW, DIRECT_STORE, GENERIC_MARKET, WEB_FALLBACK, FAILED }
