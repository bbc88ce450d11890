package pages

/**
 * What an entry page shows besides the entry: favourite state, the pro (full) content, pinyin, the
 * base font size, extra JS data and the colour theme.
 */
class PageOptions(
    val isFavorited: Boolean,
    val notShowPinyin: Boolean,
    val isPro: Boolean,
    val jsDataContent: String,
    val fontSizeBase: String,
    val theme: String,
)
