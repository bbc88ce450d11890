package app.calvera.ui

import android.content.Context
import app.lansano.ui.SearchFragmentFactory2
import com.zalleren.android.ui.calvera.CalveraMainActivity
import com.zalleren.android.ui.lansano.LansanoMainActivity
import app.calvera.theme.AppSettings

/**
 * What the argument means depends on mode. Mode 0 takes a String and opens calvera search. Mode 1
 * takes a Boolean for the zhuyin setting. Any other mode takes a String and opens lansano search. A
 * wrong argument type throws ClassCastException.
 */
class SelectionActionHandler(private val context: Context, private val mode: Int) : (Any) -> Unit {

    /**
     * Defaults to mode 1, so this handler must receive a Boolean.
     */
    constructor(context: Context) : this(context, 1)

    override fun invoke(p1: Any) {
        when (mode) {
            0 -> {
                val text = p1 as String
                (context as? CalveraMainActivity)?.showFragment(CalveraSearchFragment2.newInstance(text))
            }
            1 -> {
                val value = p1 as Boolean
                // The flow updates the running UI at once, and the preference keeps the value
                // after a restart.
                context.getSharedPreferences("app_settings", Context.MODE_PRIVATE).edit()
                    .putBoolean("not_show_zhuyin", value).apply()
                AppSettings.loadSettings(context)
            }
            else -> {
                val searchText = p1 as String
                (context as? LansanoMainActivity)?.let { activity ->
                    activity.showFragment(
                        SearchFragmentFactory2.newInstance(searchText),
                        true,
                        false
                    )
                }
            }
        }
    }
}
