package app.calvera.ui

import app.calvera.CalveraRepository
import app.calvera.model.CalveraSuggestItem
import app.calvera.model.SearchRequestTerm
import app.input.SearchRequestTermFactory

class CalveraListLoader(
    private val kind: Int,
    private val repository: CalveraRepository
) {
    /**
     * Kind 0 loads favourites and 1 loads history; any other kind returns the daily calvera
     * instead of a list.
     */
    suspend operator fun invoke(): Any? = when (kind) {
        0 -> loadList(SearchRequestTermFactory.create("/favorite"))
        1 -> loadList(SearchRequestTermFactory.create("/history"))
        else -> repository.getDailyCalvera()
    }
    /**
     * Only page 1 with six results is read. Each name is both the label and the value.
     */
    private fun loadList(term: SearchRequestTerm) = repository.search(1, 6, term).map { m -> CalveraSuggestItem("calvera", m.name, m.name) }
}
