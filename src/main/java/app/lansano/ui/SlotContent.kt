/*
 * Maps each slot kind to its composable: an item group, or a text label showing the save or
 * confirm string.
 */
package app.lansano.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import app.ui.widgets.ItemGroup

enum class SlotContent { ITEM, BUTTON, TEXT_BUTTON }

@Composable
fun SlotContent.render(receiver: Any) {
    when (this) {
        SlotContent.ITEM -> ItemGroup()
        SlotContent.BUTTON -> Text(
            text = stringResource(R.string.save)
        )

        // Only the text-button label sets a colour and a style, giving white body-large text.
        SlotContent.TEXT_BUTTON -> Text(
            text = stringResource(R.string.confirm),
            color = Color.White,
            style = MaterialTheme.typography.bodyLarge
        )
    }
}
