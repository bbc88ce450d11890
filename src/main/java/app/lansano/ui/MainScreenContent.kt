/*
 * Describes the settings list as a function over LazyListScope. Invoking it adds, in order, a
 * header, then language, general, optional mini-scheme, optional section-title, other, optional
 * entry-list and footer items. Each item builds its item class from the shared colours, font scale
 * and states, then calls it with the item scope. Which optional items appear is decided when
 * invoke runs, so a change takes effect only when the list content is rebuilt.
 */
package app.lansano.ui

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import app.calvera.AppInfoProvider
import app.calvera.model.AppInfo
import app.calvera.theme.LangType
import app.calvera.theme.ThemeColors
import java.time.LocalDate

class MainScreenContent(
    private val appInfo: AppInfo,
    private val entries: List<*>,
    private val colorStart: Color,
    private val colorEnd: Color,
    private val fontScaleState: State<Float>,
    private val langType: LangType,
    private val context: Context,
    private val primaryTextColor: Color,
    private val secondaryTextColor: Color,
    private val dividerColor: Color,
    private val generalOptionState: MutableState<Boolean>,
    private val miniLansanoState: State<Boolean>,
    private val theme: ThemeColors,
    private val itemsState: MutableState<Boolean>,
    private val searchTextState: MutableState<String>,
    private val selectedState: MutableState<Boolean>,
    private val accentColor: Color,
    private val channel: String,
    private val url: String
) : (LazyListScope) -> Unit {

    override fun invoke(listScope: LazyListScope) {
        listScope.item { SettingsHeader() }
        listScope.item {
            LanguageSettingsItem(colorStart, colorEnd, fontScaleState, langType, context, primaryTextColor)(this)
        }
        listScope.item {
            GeneralSettingsItem(
                colorStart, colorEnd, fontScaleState, context, secondaryTextColor, primaryTextColor,
                dividerColor, generalOptionState
            )(this)
        }
        // This item is added only when the scheme equals this one string.
        if (appInfo.scheme == "MoeMiniLansano") {
            listScope.item {
                MiniLansanoSettingsItem(
                    colorStart, colorEnd, fontScaleState, context, secondaryTextColor, primaryTextColor,
                    miniLansanoState
                )(this)
            }
        }
        // Reads the global AppInfoProvider rather than the appInfo field, and the !! throws
        // NullPointerException if instance is unset. The item is added only when that app info is
        // not top level.
        if (!AppInfoProvider.instance!!.getAppInfo().isTopLevel()) {
            listScope.item {
                SectionTitleItem(
                    colorStart, colorEnd, fontScaleState, context, theme, dividerColor,
                    itemsState, searchTextState, selectedState
                )(this)
            }
        }
        listScope.item {
            OtherSettingsItem(colorStart, colorEnd, fontScaleState, context, secondaryTextColor, primaryTextColor)(this)
        }
        // The entries list is typed List<*>, so any element type passes through; an empty list
        // leaves the item out.
        if (entries.isNotEmpty()) {
            listScope.item {
                EntryListSettingsItem(
                    colorStart, colorEnd, fontScaleState, entries, context, accentColor, primaryTextColor,
                    theme, dividerColor
                )(this)
            }
        }
        // On the vivo channel, between 2026-05-30 and 2026-06-15 inclusive, the first footer link is hidden
        var inVivoPeriod = false
        if (channel == "vivo") {
            val today = LocalDate.now()
            // Both ends of the range are inclusive because the checks are negated isBefore and
            // isAfter. LocalDate.now() uses the device's default time zone.
            if (!today.isBefore(LocalDate.of(2026, 5, 30)) && !today.isAfter(LocalDate.of(2026, 6, 15))) {
                inVivoPeriod = true
            }
        }
        listScope.item {
            // The period flag goes in as CardItemContent's compact, which hides its first link.
            // The channel goes in as its source, so the channel also decides whether the market
            // link appears.
            CardItemContent(inVivoPeriod, theme, url, channel, context, fontScaleState)(this)
        }
    }
}
