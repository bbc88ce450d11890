package app.consent.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Content slots for a TextButton or a Button that show a fixed label.
 */
object LabelButtonRenderer {

    /**
     * Shows label as given, with no resource lookup or styling.
     */
    fun textButton(label: String): @Composable RowScope.() -> Unit = {
        Text(text = label)
    }

    /**
     * Same content as textButton; only the intended host differs.
     */
    fun button(label: String): @Composable RowScope.() -> Unit = {
        Text(text = label)
    }
}
