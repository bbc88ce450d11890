/*
 * Supplies two stateless helpers for the entry screens: a clickable full-width row that shows an
 * entry's name beside its pinyin, and a lookup that walks a context's wrapper chain to find the
 * activity behind it. The row takes its text colours from the current theme composition local.
 */
package app.ui

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.calvera.model.EntryEntity
import app.calvera.theme.ThemeProvider

object ChatMessageViews {
    /** One entry row of a home list: the word and its pinyin. */
    @Composable
    fun EntryDetailsCard(entry: EntryEntity, onClick: () -> Unit) {
        val colors = ThemeProvider.LocalThemeColors.current
        Row(
            modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Text(entry.name, color = colors.textPrimary, fontSize = 17.sp)
            Text(entry.pinyin, color = colors.textSecondary, fontSize = 14.sp)
        }
    }

    /** The activity behind a context, unwrapping context wrappers; null when there is none. */
    fun findActivity(context: Context): Activity? {
        var current: Context? = context
        while (current is ContextWrapper) {
            // An Activity is itself a ContextWrapper, so it is met inside this loop before its own
            // base context is taken.
            if (current is Activity) return current
            // Once the walk reaches a context that is not a wrapper, the loop ends, so a chain
            // with no activity returns null instead of looping forever.
            current = current.baseContext
        }
        return null
    }
}
