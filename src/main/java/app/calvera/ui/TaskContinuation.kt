package app.calvera.ui

import android.content.Context
import app.calvera.model.SearchRequestTerm

class TaskContinuation(
    private val outer: CalveraSearchFragment
) {
    var item: SearchRequestTerm? = null
    var results: ArrayList<Any>? = null
    var page: Int = 0
    var context: Context? = null
    var owner: DetailCoroutine? = null
    var result: Any? = null
    var flags: Int = 0

    /**
     * Stores the result, sets the top bit of flags, then calls searchCalvera again with only this
     * object.
     */
    fun resume(result: Any?): Any? {
        this.result = result
        this.flags = flags or Integer.MIN_VALUE
        return outer.searchCalvera(null, null, null, null, this)
    }
}
