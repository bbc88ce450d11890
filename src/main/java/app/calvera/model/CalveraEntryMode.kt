package app.calvera.model

/** Ordinal 0 decrypts meaning2, ordinal 1 meaning. */
enum class CalveraEntryMode { DAILY, DETAIL, LIST }
