/*
 * Compose building blocks for the settings screen. SectionCard draws a title above a tinted,
 * rounded column, and OptionRow rows are laid into that column. SkinSettingsRow and
 * ProSettingsCard pair the two and read the font-scale State during composition, so every text
 * size scales with it and redraws when it changes. The remaining rows and links are clickable text
 * that pass taps to lambdas from the caller. ResultsHeader takes its colours from the theme
 * composition local.
 */
package app.calvera.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Build
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Create
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import app.calvera.AppContainer
import app.calvera.model.AppInfo
import app.calvera.theme.LangType
import app.calvera.theme.ThemeColors
import app.iap.CalveraPurchaseFragment
import com.zalleren.android.R

/** The font-size options' icons, one per ScriptType. */
fun toolIcon(): ImageVector = Icons.Filled.Build
/**
 * Each icon helper returns the same fixed Material vector on every call.
 */
fun textFieldsIcon(): ImageVector = Icons.Filled.Create
fun zoomOutMapIcon(): ImageVector = Icons.Filled.Search
fun scriptOptionIcon(): ImageVector = Icons.Filled.Star

/**
 * Takes no message or cause, so a thrown instance carries only its type.
 */
class UnknownItemException : RuntimeException()

/** A titled settings card; [value] is the font scale. */
@Composable
fun SectionCard(title: String, value: Float, tint: Color, accent: Color, content: @Composable ColumnScope.() -> Unit) {
    Column(Modifier.fillMaxWidth()) {
        // The title sits outside the tinted box, so only the content gets the rounded background.
        // Its size is 15 sp times the scale, so a scale of 1.2 gives 18 sp.
        Text(title, modifier = Modifier.padding(start = 4.dp, bottom = 8.dp), color = accent, fontSize = 15.sp * value, fontWeight = FontWeight.SemiBold)
        // The content lambda runs in this inner ColumnScope. The column has horizontal padding
        // only; vertical spacing comes from each row's own 12 dp padding.
        Column(Modifier.fillMaxWidth().background(tint, RoundedCornerShape(12.dp)).padding(horizontal = 12.dp), content = content)
    }
}

/** One choice of a settings card, checked when [selected]. */
@Composable
fun OptionRow(
    icon: ImageVector,
    text: String,
    selected: Boolean,
    onClick: () -> Unit,
    iconBg: Float,
    largeIcon: Boolean,
    tint: Color,
    bg: Color,
    textPrimary: Color,
) {
    // clickable comes before padding, so the whole padded row, including its 12 dp top and bottom,
    // responds to taps.
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // largeIcon picks between 28 dp and 22 dp. The icon has no content description.
        Icon(icon, contentDescription = null, modifier = Modifier.size(if (largeIcon) 28.dp else 22.dp), tint = tint)
        // weight(1f) gives the text all width the icons leave, which pushes the check mark to the
        // end. iconBg multiplies the 16 sp size, so 1.5 gives 24 sp.
        Text(text, modifier = Modifier.weight(1f), color = textPrimary, fontSize = 16.sp * iconBg)
        // The check mark uses the bg colour. When selected is false nothing is drawn and the text
        // keeps the freed width.
        if (selected) Icon(Icons.Filled.Check, contentDescription = null, tint = bg)
    }
}

/** A sibling app of the "other dictionaries" section: its name and description. */
@Composable
fun SearchFilterBar(app: AppInfo, fontScale: Float, onClick: () -> Unit, textColor: Color, secondaryTextColor: Color, iconColor: Color, accent: Color) {
    // As in OptionRow, clickable precedes padding, so the padded area is part of the tap target.
    Column(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 12.dp)) {
        Text(app.appName, color = textColor, fontSize = 16.sp * fontScale)
        // A null description draws the name alone, with no empty second line.
        app.description?.let { Text(it, color = secondaryTextColor, fontSize = 13.sp * fontScale) }
    }
}

/** Head of the settings list: the running edition's name. */
@Composable
fun ResultsHeader() {
    // Colours come from the composition local, so the header follows whichever theme provider
    // encloses it.
    val colors = app.calvera.theme.ThemeProvider.LocalThemeColors.current
    // The name is fetched from the container's app info provider on each recomposition. Its 20 sp
    // size ignores the font scale.
    Text(AppContainer.requireAppInfoProvider().getAppInfo().appName, color = colors.textPrimary, fontSize = 20.sp, fontWeight = FontWeight.Bold)
}

/** The skin card: the current skin; a tap opens the skin picker. */
@Composable
fun SkinSettingsRow(background: Color, textColor: Color, fontScale: State<Float>, navigator: NavigationListener?, accent: Color, skin: State<LangType>) {
    // background becomes the card tint and textColor the title colour. Reading fontScale.value
    // here subscribes this card to scale changes.
    SectionCard(stringResource(R.string.calvera_settings_skin), fontScale.value, background, textColor) {
        // selected is false, so no check mark shows. The navigator is passed through an as? cast,
        // so a navigator that is not a CalveraMainNavigator reaches the lambda as null.
        OptionRow(Icons.Filled.Star, stringResource(skin.value.label), false, NullableActionLambda(navigator as? CalveraMainNavigator, 1), fontScale.value, false, accent, accent, textColor)
    }
}

/** Shown without the Pro upgrade: opens the upgrade screen. */
@Composable
fun ProSettingsCard(background: Color, textColor: Color, fontScale: State<Float>, navigator: NavigationListener?, accent: Color) {
    // Same layout as the skin card, with the Pro title and one row.
    SectionCard(stringResource(R.string.calvera_pro_title), fontScale.value, background, textColor) {
        // Each tap builds a new CalveraPurchaseFragment and passes it to onEntryOpened. With a
        // null navigator the safe call makes the tap do nothing.
        OptionRow(Icons.Filled.Star, stringResource(R.string.calvera_pro_feature_pages), false, { navigator?.onEntryOpened(CalveraPurchaseFragment()) }, fontScale.value, false, accent, accent, textColor)
    }
}

/** The download page link; [onShowModal] asks before leaving the app. */
@Composable
fun DownloadPageLink(colors: ThemeColors, downloadPageUrl: String, channel: String, fontScale: State<Float>, onShowModal: () -> Unit) {
    // The text never opens a URL itself; a tap only calls onShowModal. It is drawn at 12 sp times
    // the scale, in the primary colour at 90% alpha.
    Text(
        stringResource(R.string.calvera_store_download_page),
        modifier = Modifier.fillMaxWidth().clickable(onClick = onShowModal).padding(8.dp),
        color = colors.primary.copy(alpha = 0.9f),
        fontSize = 12.sp * fontScale.value
    )
}
