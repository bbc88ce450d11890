package app.lansano.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import app.ui.AppUi

/** The search-menu settings page the settings screen opens: its title over the theme's background. */
class LansanoSearchMenuSettingsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { AppUi.AppTheme { SettingsPage(2131689911, 2131689583) { finish() } } }
    }
}
