package calvera

/**
 * What the Calvera entry page shows besides the entry: favourite state, the base font size, the
 * pro link and content, extra JS data and the colour theme.
 */
class CalveraPageOptions(
    val isFavorited: Boolean,
    val fontSizeBase: String,
    val calveraProUrl: String,
    val hasProContent: Boolean,
    val jsDataContent: String,
    val theme: String,
)
