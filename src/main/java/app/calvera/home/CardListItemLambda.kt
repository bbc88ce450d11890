/*
 * Renders one row of a lazy list of entries. It wraps the entry at the given index in a clickable
 * card with 15 percent rounded corners, a half-transparent theme card color and a
 * CardContentLambda body. The click handler, an EntryClickAction, is kept in the composer's
 * remembered slot and is rebuilt only when the navigator or the entry instance changes. The two
 * branches differ only in navigator type, click action variant (0 or 2), content variant (0 or 1)
 * and group keys.
 */
package app.calvera.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import app.calvera.model.EntryEntity
import app.lansano.ui.HomeNavigator2
import app.calvera.ui.NavigationListener
import app.calvera.theme.ThemeColors
import app.ui.composition.ComposableLambdas
import app.ui.material.Cards
import kotlin.jvm.internal.Lambda

class CardListItemLambda(
    private val items: List<EntryEntity>,
    private val navigator: Any?,
    private val theme: ThemeColors,
    private val alpha: Float,
    private val class_id: Int
) : Lambda<Unit>(4), (LazyItemScope, Int, Composer, Int) -> Unit {

    // class_id 0 opens entries through a NavigationListener, anything else through a HomeNavigator2.
    @Suppress("UNCHECKED_CAST")
    override fun invoke(lazyItemScope: LazyItemScope, itemIndex: Int, composer: Composer, changed: Int) {
        when (this.class_id) {
            0 -> {
                // The cast runs first, so with class_id 0 the navigator must be a
                // NavigationListener or the call throws.
                val navigationListener: NavigationListener = this.navigator as NavigationListener
                var dirty = changed
                // Where the caller left a flag pair unset, the composer is asked directly: the
                // scope adds 4 if changed, else 2, and the index adds 32 or 16. With changed 0 and
                // nothing changed, dirty becomes 18.
                if ((changed and 6) == 0) {
                    dirty = (if (composer.changed(lazyItemScope)) 4 else 2) or changed
                }
                if ((changed and 0x30) == 0) {
                    dirty = dirty or (if (composer.changed(itemIndex)) 32 else 16)
                }
                // Skipping needs bits 128, 16 and 2 set and bit 1 clear; the 18 from the example
                // masks to 18, not 146, so it recomposes, and only a caller supplying 128 lets the
                // row skip.
                if ((dirty and 0x93) == 146 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The index must lie inside items; List.get throws for any other value.
                    val item: EntryEntity = this.items[itemIndex]
                    // Each startReplaceGroup here has a matching endReplaceGroup below; they must
                    // stay paired and nested or the composer's group structure breaks.
                    composer.startReplaceGroup(-254506215)
                    val modifier = Modifier
                    composer.startReplaceGroup(-8207892)
                    // Uses or rather than || so both changedInstance calls always run, and each
                    // one reads its slot on every recomposition.
                    val invalid = composer.changedInstance(navigationListener) or composer.changedInstance(item)
                    var cachedLambda = composer.rememberedValue()
                    // Composer.Empty marks a slot that has never been filled, so the first
                    // composition always creates the action.
                    if (invalid || cachedLambda === Composer.Empty) {
                        cachedLambda = EntryClickAction(0, navigationListener, item)
                        composer.updateRememberedValue(cachedLambda)
                    }
                    val onClick = cachedLambda as () -> Unit
                    composer.endReplaceGroup()
                    val clickableModifier = modifier.clickable(onClick = onClick)
                    val shape = RoundedCornerShape(15)
                    Cards.card(
                        clickableModifier,
                        shape,
                        Cards.colors(this.theme.cardColor.copy(alpha = 0.5f), composer, 0),
                        null,
                        ComposableLambdas.rememberLambda(
                            889463780,
                            CardContentLambda(item, this.alpha, this.theme, 0),
                            composer
                        ),
                        composer,
                        196608,
                        24
                    )
                    composer.endReplaceGroup()
                }
            }
            else -> {
                // Runs the same sequence as the branch above, with a HomeNavigator2, click action
                // variant 2, content variant 1 and its own group keys.
                val homeNavigator: HomeNavigator2 = this.navigator as HomeNavigator2
                var dirty = changed
                if ((changed and 6) == 0) {
                    dirty = (if (composer.changed(lazyItemScope)) 4 else 2) or changed
                }
                if ((changed and 0x30) == 0) {
                    dirty = dirty or (if (composer.changed(itemIndex)) 32 else 16)
                }
                if ((dirty and 0x93) == 146 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val item: EntryEntity = this.items[itemIndex]
                    composer.startReplaceGroup(-1637603733)
                    val modifier = Modifier
                    composer.startReplaceGroup(-1161202607)
                    val invalid = composer.changedInstance(homeNavigator) or composer.changedInstance(item)
                    var cachedLambda = composer.rememberedValue()
                    if (invalid || cachedLambda === Composer.Empty) {
                        cachedLambda = EntryClickAction(2, homeNavigator, item)
                        composer.updateRememberedValue(cachedLambda)
                    }
                    val onClick = cachedLambda as () -> Unit
                    composer.endReplaceGroup()
                    val clickableModifier = modifier.clickable(onClick = onClick)
                    val shape = RoundedCornerShape(15)
                    Cards.card(
                        clickableModifier,
                        shape,
                        Cards.colors(this.theme.cardColor.copy(alpha = 0.5f), composer, 0),
                        null,
                        ComposableLambdas.rememberLambda(
                            -1177810674,
                            CardContentLambda(item, this.alpha, this.theme, 1),
                            composer
                        ),
                        composer,
                        196608,
                        24
                    )
                    composer.endReplaceGroup()
                }
            }
        }
    }
}
