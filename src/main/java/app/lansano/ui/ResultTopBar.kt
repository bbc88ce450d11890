package app.lansano.ui

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.calvera.AppContainer
import app.calvera.data.SearchHistory
import app.calvera.model.AppInfo
import app.calvera.model.EntryEntity
import app.calvera.theme.ThemeColors
import app.lansano.hint.HintResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Top bar of the entry page: back, the entry's name (or the page title), the favourite toggle,
 * and below it the "search on the web" hint when there is one.
 */
@Composable
fun ResultTopBar(
    bridge: ActivityBridge,
    hint: HintResult?,
    scope: CoroutineScope,
    context: Context,
    recentTitle: String,
    favoriteStore: SearchHistory,
    colors: ThemeColors,
    tint: Color,
    title: String,
    entry: EntryEntity?,
    favorited: Boolean,
    addedToFavorites: Boolean,
    query: String,
    history: Boolean,
    onFavoriteChanged: (Boolean) -> Unit,
) {
    Column(Modifier.fillMaxWidth().statusBarsPadding()) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 4.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = { bridge.navigateBack() }) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, null, tint = colors.textPrimary)
            }
            Text(
                text = entry?.name ?: if (history) recentTitle else title,
                modifier = Modifier.weight(1f),
                color = colors.textPrimary,
                fontSize = 18.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            if (entry != null) {
                // The store is written on IO; the new state is reported once the write is done.
                IconButton(
                    onClick = {
                        scope.launch {
                            withContext(Dispatchers.IO) {
                                if (favorited) favoriteStore.deleteEntry(entry.name) else favoriteStore.saveEntry(entry)
                            }
                            onFavoriteChanged(!favorited)
                        }
                    },
                    modifier = Modifier.testTag("favorite_toggle"),
                ) {
                    Icon(
                        if (favorited) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
                        null,
                        tint = if (favorited) colors.accent else colors.textPrimary,
                    )
                }
            }
        }
        if (hint != null) {
            Text(
                text = hint.label,
                modifier = Modifier.fillMaxWidth().clickable { openLink(hint.url) }.padding(horizontal = 16.dp, vertical = 6.dp),
                color = tint,
                fontSize = 13.sp,
            )
        }
    }
}

/** Opens another app of the catalogue, or its store page when it is not installed. */
object AppLauncher {
    fun open(context: Context, app: AppInfo) {
        val launch = context.packageManager.getLaunchIntentForPackage(app.packageName)
        if (launch != null) context.startActivity(launch) else AppContainer.requireAppManager().openInStore(app.packageName)
    }
}
