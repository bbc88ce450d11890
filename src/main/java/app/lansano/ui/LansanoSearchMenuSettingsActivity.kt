package app.lansano.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import app.ui.AppUi
import com.zalleren.android.R

/** The search-menu settings page the settings screen opens: its title over the theme's background. */
class LansanoSearchMenuSettingsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { AppUi.AppTheme { SettingsPage(R.string.iap_ciyu_title, R.string.settings_search_menu_note) { finish() } } }
    }
}
