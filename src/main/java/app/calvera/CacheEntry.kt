package app.calvera

import app.calvera.model.EntryEntity

/** One cached index list of DictionaryRepository2.loadEntries, valid until expiresAt (ms). */
class CacheEntry(val expiresAt: Long, val value: List<EntryEntity>)
