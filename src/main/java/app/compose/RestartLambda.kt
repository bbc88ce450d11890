/*
 * Packs the arguments of a composable call so Compose can re-run it as a (Composer, Int) function.
 * Kind 0 re-invokes itemContent with an IndexedKeyList owner. Any other kind re-invokes
 * pinnableItem with a PinnedItemList owner and ComposableLambda content. Each public constructor
 * fixes the kind, so the casts in invoke match what was stored.
 */
package app.compose

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.updateChangedFlags
import app.items.ItemContentComposables
import app.pinning.PinnedItemComposables

class RestartLambda private constructor(
    val kind: Int,
    val owner: Any?,
    val key: Any?,
    val index: Int,
    val content: Any?,
    val changed: Int,
) : (Composer, Int) -> Unit {
  constructor(
      itemProvider: IndexedKeyList,
      key: Any?,
      index: Int,
      content: Any?,
      changed: Int,
  ) : this(0, itemProvider, key, index, content, changed)

  constructor(
      key: Any?,
      index: Int,
      pinnedItems: PinnedItemList,
      content: ComposableLambda,
      changed: Int,
  ) : this(1, pinnedItems, key, index, content, changed)

  override fun invoke(composer: Composer, flags: Int) {
    when (kind) {
      0 -> {
        val itemProvider = owner as IndexedKeyList
        // Bit 0 is ORed into the stored changed flags, as for a forced recomposition, before
        // updateChangedFlags runs; the flags passed to invoke are not used.
        val updated = updateChangedFlags(changed or 1)
        ItemContentComposables.itemContent(itemProvider, key, index, content, composer, updated)
      }
      else -> {
        val pinnedItems = owner as PinnedItemList
        val lambda = content as ComposableLambda
        val updated = updateChangedFlags(changed or 1)
        PinnedItemComposables.pinnableItem(key, index, pinnedItems, lambda, composer, updated)
      }
    }
  }
}
