/*
 * Draws the body of one entry card: the entry's name with 12 dp horizontal and 5 dp vertical
 * padding, the theme's text color, the label weight and a font size of 14 sp scaled by alpha.
 * CardListItemLambda passes an instance as card content and picks the renderer through class_id.
 * Each branch first checks whether the composer may skip the whole group.
 */
package app.calvera.home

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.calvera.model.EntryEntity
import app.calvera.theme.ThemeColors
import app.ui.AppUi
import app.ui.layout.CardScope
import app.ui.material.Texts
import app.ui.typography.Weight

class CardContentLambda(
    private val data: EntryEntity,
    private val alpha: Float,
    private val theme: ThemeColors,
    private val class_id: Int
) : (CardScope, Composer, Int) -> Unit {

    // class_id selects the label renderer: 0 draws plain text, anything else the labeled item.
    override fun invoke(cardScope: CardScope, composer: Composer, changed: Int) {
        when (class_id) {
            0 -> {
                // Skips only when the masked bits equal exactly 16 and the composer reports
                // skipping: a changed of 16 can skip, while 17 or 0 always redraws.
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val entryEntity = this.data
                    // Alpha scales the text size: alpha 0.5 gives 7 sp, 1 keeps 14 sp, and 0 gives
                    // zero-size text.
                    val fontSize = 14.sp * this.alpha
                    Texts.text(
                        entryEntity.name,
                        Modifier.padding(horizontal = 12.dp, vertical = 5.dp),
                        this.theme.textColor,
                        fontSize,
                        Weight.label,
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        composer,
                        196656,
                        0,
                        131024
                    )
                }
            }
            else -> {
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val entryEntity = this.data
                    val fontSize = 14.sp * this.alpha
                    // Receives the same name, size, color, weight and padding as the plain text
                    // path, in a different argument order.
                    AppUi.showLabeledItem(
                        entryEntity.name,
                        fontSize,
                        0L,
                        this.theme.textColor,
                        Weight.label,
                        Modifier.padding(horizontal = 12.dp, vertical = 5.dp),
                        0,
                        0,
                        composer,
                        221184,
                        196
                    )
                }
            }
        }
    }
}
