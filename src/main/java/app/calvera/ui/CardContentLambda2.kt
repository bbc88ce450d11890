/*
 * Lays out a card row with a square preview on the left and a one-line label after it. The
 * selected flag drives both the check badge overlay and the label's colour and weight, while alpha
 * scales only the label's font size.
 */
package app.calvera.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.calvera.theme.LangType
import app.calvera.theme.ThemeColors

/**
 * Content of a selectable card: a preview of the item drawn on a canvas,
 * a check badge over it when selected, and the item's label beside it.
 */
@Composable
fun ColumnScope.CardContentLambda2(
    kind: Int,
    item: LangType,
    alpha: Float,
    selected: Boolean,
    colors: ThemeColors,
) {
    // The row fills the card inside 12dp padding on every side, spaces its two children 8dp apart
    // and centres them vertically.
    Row(
        Modifier.fillMaxSize().padding(12.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The preview takes the row's full height and, through aspectRatio(1.0f), an equal width,
        // so its side follows the card's height: a 100dp tall card gives a 76dp square after 12dp
        // padding above and below.
        Box(
            Modifier.fillMaxHeight(1.0f).aspectRatio(1.0f).clip(RoundedCornerShape(8.dp)),
            contentAlignment = Alignment.Center,
        ) {
            // The drawing is kept across recompositions until the item changes.
            val onDraw = remember(item) { CanvasDrawer(item, kind) }
            // The canvas fills the whole square and draws with the remembered drawer.
            Canvas(Modifier.fillMaxSize(), onDraw)
            if (selected) {
                // The badge comes after the canvas in the same centred Box, so it sits on top in
                // the middle; a 16dp corner on a 32dp box makes it a circle.
                Box(
                    Modifier.size(32.dp).background(Color.White.copy(alpha = 0.9f), RoundedCornerShape(16.dp)),
                    contentAlignment = Alignment.Center,
                ) {
                    // With a null contentDescription, accessibility services do not announce the
                    // icon.
                    Icon(
                        Icons.Filled.Check,
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        tint = colors.primary,
                    )
                }
            }
        }
        // The font size is 14sp times alpha, so an alpha of 0.5 gives 7sp.
        Text(
            text = stringResource(item.label),
            color = if (selected) colors.primary else colors.secondary,
            fontSize = 14.sp * alpha,
            fontWeight = if (selected) FontWeight.Bold else FontWeight.SemiBold,
            textAlign = TextAlign.Center,
            maxLines = 1,
        )
    }
}
