package app.lansano.ui

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.calvera.model.AppInfo

/** As many columns of at least 120dp as the width holds. */
fun DictionaryGridCells(): GridCells = GridCells.Adaptive(120.dp)

/** One card per dictionary; a tap switches to that dictionary's app, or its store page when it is not installed. */
fun LazyGridScope.dictionaryEntries(context: Context, fontScale: Float, entries: State<List<AppInfo>>) {
    items(entries.value, key = { it.id }) { app ->
        Card(Modifier.fillMaxWidth().clickable { AppLauncher.open(context, app) }) {
            Text(app.appName, Modifier.fillMaxWidth().padding(16.dp), fontSize = 16.sp * fontScale, textAlign = TextAlign.Center)
        }
    }
}
