/*
 * Serves paged entry lists and one random daily entry. search picks its source from the term's
 * type. Favorites and history come from stores that RepositoryHolder returns for fixed keys. Every
 * other type runs SQL built by the data-layer repository, imported as CalveraDao, and maps each
 * row to an EntryEntity. All three sources are lazy, so the holder is not touched until first use.
 * Errors on the SQL paths are logged and turned into an empty list or null.
 */
package app.calvera

import android.content.Context
import app.calvera.data.CalveraRepository as CalveraDao
import app.calvera.data.RepositoryHolder
import app.calvera.data.SearchHistory
import app.calvera.model.CalveraEntryMode
import app.calvera.model.EntryEntity
import app.calvera.model.EntryType
import app.calvera.model.SearchRequestTerm

class CalveraRepository(
    context: Context,
    val storeFactory:  RepositoryHolder,
    appContext: AppInfoProvider
) {
    private val calveraQuery by lazy {
        // This cast is unchecked: the first access throws ClassCastException if the holder's value
        // is of another type.
        storeFactory.calveraRepository.value as CalveraDao
    }
    private val historyQuery by lazy {
        // The keys "calvera_history" and "calvera_favorite" select two separate stores.
        storeFactory.historyFor("calvera_history")
    }
    private val favoriteQuery by lazy {
        storeFactory.historyFor("calvera_favorite")
    }

    var lastResult: EntryEntity? = null

    fun search(
        offset: Int,
        limit: Int,
        term: SearchRequestTerm
    ): List<EntryEntity> {
        // FAVORITE and HISTORY pages come from SearchHistory, and every other type runs the
        // calvera query.
        if(term.type == EntryType.FAVORITE) {
            // The favorite and history paths are outside the try, so their exceptions reach the
            // caller.
            return  favoriteQuery.findPage(offset, limit)
        }else if(term.type == EntryType.HISTORY) {
            return  historyQuery.findPage(offset, limit)
        }
        else {
            val repo = calveraQuery
            try {
                val db = repo.databaseManager.database()
                // buildQuery returns the SQL text and its argument list; the list is turned into
                // an array for query.
                val pagData = CalveraDao.buildQuery(offset, limit, term)
                val res = db.query(pagData.first,pagData.second.toTypedArray())
                // use closes the cursor even when mapping throws. Columns 0 to 5 must match the
                // SELECT order in buildQuery. A null string becomes "", except profile, which
                // stays nullable.
                return  res.use { cursor ->
                    val result = ArrayList<EntryEntity>()
                    while (cursor.moveToNext()){
                        val entry = EntryEntity()
                        entry.entryId =  cursor.getString(0)?:""
                        entry.name =  cursor.getString(1)?:""
                        entry.pinyin =  cursor.getString(2)?:""
                        entry.zhuyin =  cursor.getString(3)?:""
                        entry.pron =  cursor.getString(4)?:""
                        entry.profile =  cursor.getString(5)
                        entry.entryType =  "calvera"
                        result.add(entry)
                    }
                    result
                }
            } catch (e: Exception) {
                println("Error retrieving calvera list: ${e.message}")
                // Any failure gives an empty list, which looks the same as a search with no
                // matches.
                return emptyList()
            }
        }
    }


    fun getDailyCalvera(): EntryEntity? {
        val repo = calveraQuery
        // This call is outside the try, so a failure to open the database propagates.
        val db = repo.databaseManager.database()
        try {
            // Picks one random row whose name is exactly four characters long and whose meaning2
            // is set; if no row qualifies, the result is null.
            val sql = """
            SELECT id,name,pinyin,zhuyin,pron,profile,meaning,meaning2
            FROM calvera 
            WHERE meaning2 IS NOT NULL AND length(name) = 4
            ORDER BY RANDOM() 
            LIMIT 1
        """


            val result = db.query(sql)

            return result.use { cursor ->
                if (cursor.moveToFirst()) {
                    repo.readEntry(cursor, CalveraEntryMode.DAILY)
                } else {
                    null
                }
            }
        } catch (e: Exception) {
            println("Error retrieving daily calvera: ${e.message}")
            return null
        }
    }
}
