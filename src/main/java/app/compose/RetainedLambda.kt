/*
 * Replays a lazyLayout call with its retained content, modifier, state holder and inner lambda
 * each time Compose invokes it.
 */
package app.compose

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.layout.LayoutComposables
import app.modifier.UiModifier

class RetainedLambda(
    val content: () -> Any?,
    val modifier: UiModifier,
    val holder: StateHolder,
    val inner: (Composer, Int) -> Any?,
    flags: Int,
) : (Composer, Int) -> Unit {
  override fun invoke(composer: Composer, changed: Int) {
    // Flags are rebuilt from 1 alone, so neither the constructor flags nor the incoming changed
    // value reach lazyLayout.
    val updated = updateChangedFlags(1)
    LayoutComposables.lazyLayout(content, modifier, holder, inner, composer, updated)
  }
}
