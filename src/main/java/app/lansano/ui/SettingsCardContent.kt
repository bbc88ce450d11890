/*
 * Renders the body of the apps settings card. It shows one of two rows, chosen by itemsState, and
 * adds a divider and a further row when experimentalFeatureState is true. Taps start activities
 * through the given context. All three state values are read during composition, so changing them
 * redraws the card.
 */
package app.lansano.ui

import android.content.Context
import android.content.Intent
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.calvera.theme.ThemeColors
import app.ui.SettingsRow
import com.zalleren.android.R

@Composable
fun SettingsCardContent(
    context: Context,
    theme: ThemeColors,
    dividerColor: Color,
    itemsState: MutableState<Boolean>,
    fontScaleState: State<Float>,
    searchTextState: MutableState<String>,
    experimentalFeatureState: MutableState<Boolean>
) {
    // When itemsState is false, the row opens the search menu settings. When it is true, the row
    // opens the helper screen instead and uses the secondary text colour.
    if (!itemsState.value) {
        SettingsRow(
            Icons.Default.Settings,
            stringResource(R.string.iap_ciyu_title),
            stringResource(R.string.settings_search_menu_note),
            false,
            {
                // No new-task flag is set, so the context must be an Activity for startActivity to
                // succeed.
                val intent = Intent(context, LansanoSearchMenuSettingsActivity::class.java)
                context.startActivity(intent)
            },
            fontScaleState.value,
            true,
            theme.primary
        )
    } else {
        SettingsRow(
            Icons.Default.Info,
            stringResource(R.string.iap_restore_success),
            stringResource(R.string.settings_helper_note),
            false,
            {
                // Clears the shared search text before the helper activity starts.
                searchTextState.value = ""
                val intent = Intent(context, LansanoHelperActivity::class.java)
                context.startActivity(intent)
            },
            fontScaleState.value,
            true,
            theme.textSecondary
        )
    }
    // The divider appears only with the experimental row, separating it from the row above.
    if (experimentalFeatureState.value) {
        HorizontalDivider(thickness = 0.5.dp, color = dividerColor)
        // This row has no subtitle, and its click handler does nothing.
        SettingsRow(
            Icons.Default.Info,
            stringResource(R.string.settings_experimental),
            null,
            false,
            {},
            fontScaleState.value,
            false,
            theme.textSecondary
        )
    }
}
