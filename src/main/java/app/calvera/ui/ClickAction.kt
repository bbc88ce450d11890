package app.calvera.ui

import android.content.Context
import app.calvera.theme.AppSettings
import app.calvera.theme.LangType

/** Tap on a skin card: stores the skin; the screens follow AppSettings.skinTheme. */
class ClickAction(private val context: Context, private val item: LangType, private val kind: Int) : () -> Unit {
    override fun invoke() {
        AppSettings.setSkinTheme(context, item)
    }
}
