/*
 * Sets a Boolean state and then calls the fragment's notifyFavoriteDirty. Kinds 0 and 2 set it
 * false; kind 1 and any other kind set it true.
 */
package app.lansano.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

class SetFlagCoroutine(
    val fragment: LansanoResultFragment,
    val flag: MutableState<Boolean>,
    val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
		when (kind) {
			0 -> {
				flag.value = false
				fragment.notifyFavoriteDirty()
			}

			1 -> {
				flag.value = true
				fragment.notifyFavoriteDirty()
			}

			2 -> {
				flag.value = false
				fragment.notifyFavoriteDirty()
			}
			
			else -> {
				flag.value = true
				fragment.notifyFavoriteDirty()
			}
   		}
	}
}
