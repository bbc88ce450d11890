/*
 * Composable row content that, when the section is ready, shows a padded icon button at the row's
 * end whose click runs a LansanoSectionLoadAction. The same kind value picks both the load the
 * action runs and the icon drawn.
 */
package app.home

import O.o_2
import O.y0_2
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.calvera.DictionaryRepository2
import app.calvera.state.LoadState
import app.calvera.model.EntryEntity
import app.calvera.theme.ThemeColors
import app.iap.IconRenderer
import java.util.UUID
import kotlinx.coroutines.CoroutineScope

@Composable
fun RowScope.LansanoHomeSectionContent(
    sectionState: LoadState, section: DictionaryRepository2?,
    scope: CoroutineScope, selectedState: MutableState<Boolean>,
    pageState: MutableState<EntryEntity?>, itemState: MutableState<UUID>,
    contentCallback: ThemeColors, kind: Int
) {
    // Renders nothing unless the filter is LoadState.READY. The weighted spacer pushes the
    // button to the row's end.
    if (sectionState == LoadState.READY) {
        Spacer(Modifier.weight(1f))
        // Keyed only on section and scope, so a change to kind alone reuses the old action. The
        // states are passed on in shifted order: selectedState fills the action's Boolean slot and
        // pageState its entry slot.
        val add = remember(section, scope) {
            LansanoSectionLoadAction(section, scope, selectedState, pageState, itemState, kind)
        }
        val colors = o_2.e()
        y0_2.b(
            onClick = add,
            colors = colors,
            contentPadding = PaddingValues(8.dp, 4.dp, 8.dp, 4.dp)
        ) {
            // Icon 24 when kind is 0, and 25 for any other kind.
            IconRenderer(contentCallback, if (kind == 0) 24 else 25)
        }
    }
}
