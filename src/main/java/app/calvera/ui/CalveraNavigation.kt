package app.calvera.ui

/** The calvera host activity: opens the routes of its deep links. */
interface CalveraNavigation {
    fun navigateToCalveraDetailById(id: String)
    fun navigateToCalveraSearch(kw: String)
}
