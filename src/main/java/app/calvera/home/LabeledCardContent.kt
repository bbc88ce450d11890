/*
 * Lays out the inner body of a card as a padded column: a header row with an accent bar, the title
 * and an optional trailing icon, then caller-supplied content.
 */
package app.calvera.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.calvera.theme.ThemeColors

/**
 * Declared on ColumnScope, so it can only be called inside a Column. colors supplies the accent
 * bar and title colors.
 */
@Composable
fun ColumnScope.LabeledCardContent(
    title: String,
    titleIcon: (@Composable RowScope.() -> Unit)? = null,
    colors: ThemeColors,
    content: @Composable () -> Unit
) {
    // content runs directly inside this Column, so the 12dp spacing falls between the header row
    // and each top-level element that content emits.
    Column(
        modifier = Modifier.padding(16.dp),
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The Spacer serves only as a 4 by 18dp rounded bar in the primary color that marks
            // the title.
            Spacer(
                modifier = Modifier
                    .width(4.dp)
                    .height(18.dp)
                    .background(colors.primary, RoundedCornerShape(2.dp))
            )
            Text(
                text = title,
                color = colors.textPrimary,
                fontSize = 18.sp,
                fontWeight = FontWeight.SemiBold
            )
            // Without titleIcon the row holds only the bar and the title. With it, the icon
            // follows the title after the same 8dp gap.
            if (titleIcon != null) {
                titleIcon()
            }
        }
        content()
    }
}
