package app.calvera.ui

/** Values the calvera page template (androidx.lifecycle.e0_2.l) fills in. */
class CalveraPageOptions {
    var jsDataContent: String = ""
    var fontSizeBase: String = "medium"
    var theme: String = ""
    var isFavorited: Boolean = false
    var hasProContent: Boolean = false
    var calveraProUrl: String = ""
}
