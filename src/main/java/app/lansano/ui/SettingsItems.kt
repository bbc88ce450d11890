package app.lansano.ui

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.calvera.AppContainer
import app.calvera.model.AppInfo
import app.calvera.theme.AppSettings
import app.calvera.theme.LangType
import app.calvera.theme.ScriptType
import app.calvera.theme.ThemeColors
import app.calvera.theme.ThemeProvider
import app.ui.SettingsRow
import app.ui.SettingsSectionCard
import com.zalleren.android.R

/** The settings screen's heading: the running dictionary's name. */
@Composable
fun SettingsHeader() {
    Text(AppContainer.requireAppInfoProvider().getAppInfo().appName, color = Color.Unspecified, fontSize = 20.sp)
}

/** The skin choice; a tap stores the skin. */
class LanguageSettingsItem(
    private val colorStart: Color,
    private val colorEnd: Color,
    private val fontScaleState: State<Float>,
    private val langType: LangType,
    private val context: Context,
    private val primaryTextColor: Color,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        SettingsSectionCard(stringResource(R.string.settings_skin), fontScaleState.value, colorEnd, colorStart) {
            LangType.allTypes.forEach { skin ->
                SettingsRow(Icons.Filled.Check, stringResource(skin.label), null, skin == langType,
                    { AppSettings.setSkinTheme(context, skin) }, fontScaleState.value, false,
                    if (skin == langType) skin.accentColor else Color.Transparent)
            }
        }
    }
}

/** Font size (stored at once) and the FAQ, which the state opens. */
class GeneralSettingsItem(
    private val colorStart: Color,
    private val colorEnd: Color,
    private val fontScaleState: State<Float>,
    private val context: Context,
    private val secondaryTextColor: Color,
    private val primaryTextColor: Color,
    private val dividerColor: Color,
    private val generalOptionState: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        val current = AppSettings.fontSize.value
        SettingsSectionCard(stringResource(R.string.settings_font_size), fontScaleState.value, secondaryTextColor, colorStart) {
            ScriptType.entries.forEach { size ->
                SettingsRow(Icons.Filled.Check, stringResource(size.label), null, size == current,
                    { AppSettings.setFontSize(context, size) }, fontScaleState.value, false,
                    if (size == current) ThemeProvider.LocalThemeColors.current.accentColor else Color.Transparent)
            }
            HorizontalDivider(thickness = 0.5.dp, color = dividerColor)
            SettingsRow(Icons.Filled.Info, stringResource(R.string.settings_faq), null, false,
                { generalOptionState.value = true }, fontScaleState.value, true, primaryTextColor)
        }
    }
}

/** The mini dictionary's zhuyin switch: a tap stores the other value and reloads the settings. */
class MiniLansanoSettingsItem(
    private val colorStart: Color,
    private val colorEnd: Color,
    private val fontScaleState: State<Float>,
    private val context: Context,
    private val secondaryTextColor: Color,
    private val primaryTextColor: Color,
    private val miniLansanoState: State<Boolean>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        SettingsSectionCard(stringResource(R.string.settings_mini), fontScaleState.value, secondaryTextColor, colorStart) {
            SettingsRow(Icons.Filled.Check, stringResource(R.string.settings_zhuyin), null, !miniLansanoState.value, {
                context.getSharedPreferences("app_settings", Context.MODE_PRIVATE).edit()
                    .putBoolean("not_show_zhuyin", !miniLansanoState.value).apply()
                AppSettings.loadSettings(context)
            }, fontScaleState.value, false, if (!miniLansanoState.value) primaryTextColor else Color.Transparent)
        }
    }
}

/** Privacy policy, user agreement, the dictionary switch page and about. */
class OtherSettingsItem(
    private val colorStart: Color,
    private val colorEnd: Color,
    private val fontScaleState: State<Float>,
    private val context: Context,
    private val secondaryTextColor: Color,
    private val primaryTextColor: Color,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        val host = LocalHost.current
        SettingsSectionCard(stringResource(R.string.settings_other), fontScaleState.value, secondaryTextColor, colorStart) {
            SettingsRow(Icons.Filled.Info, stringResource(R.string.consent_privacy_link), null, false,
                { host.activity.showFragment(IndexFragment.newInstance("publish/privacy.html"), true, false) },
                fontScaleState.value, true, primaryTextColor)
            SettingsRow(Icons.Filled.Info, stringResource(R.string.consent_agreement_link), null, false,
                { host.activity.showFragment(IndexFragment.newInstance("publish/user-agreement.html"), true, false) },
                fontScaleState.value, true, primaryTextColor)
            SettingsRow(Icons.Filled.Info, stringResource(R.string.settings_dictionary_switch), null, false,
                { host.activity.showFragment(DictionaryPageFragment(), true, false) },
                fontScaleState.value, true, primaryTextColor)
            SettingsRow(Icons.Filled.Info, stringResource(R.string.menu_about), null, false,
                { host.activity.showFragment(AboutFragment(), true, false) },
                fontScaleState.value, true, primaryTextColor)
        }
    }
}

/** The other apps and products of the catalogue; a tap opens one in the app market. */
class EntryListSettingsItem(
    private val colorStart: Color,
    private val colorEnd: Color,
    private val fontScaleState: State<Float>,
    private val entries: List<*>,
    private val context: Context,
    private val accentColor: Color,
    private val primaryTextColor: Color,
    private val theme: ThemeColors,
    private val dividerColor: Color,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        SettingsSectionCard(stringResource(R.string.settings_apps), fontScaleState.value, theme.textSecondary, colorStart) {
            entries.filterIsInstance<AppInfo>().forEachIndexed { index, app ->
                if (index > 0) HorizontalDivider(thickness = 0.5.dp, color = dividerColor)
                SettingsRow(Icons.Filled.Star, app.appName, app.description, false,
                    { AppContainer.requireAppManager().openStoreById(app.id) }, fontScaleState.value, true, accentColor)
            }
        }
    }
}
