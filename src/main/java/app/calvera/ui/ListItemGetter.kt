package app.calvera.ui

class ListItemGetter(
    private val kind: Int,
    private val items: List<*>
) : (Int) -> Any? {
    // All entries share one content type; the lookup only validates the index.
    override fun invoke(index: Int): Any? {
        // Throws for an index outside items.
        items[index]
        return null
    }
}
