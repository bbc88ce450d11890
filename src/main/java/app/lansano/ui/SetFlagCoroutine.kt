package app.lansano.ui

import R.j0_2
import kotlinx.coroutines.CoroutineScope

class SetFlagCoroutine(
    val fragment: LansanoResultFragment,
    val flag: j0_2<Boolean>,
    val kind: Int,
) {
    suspend fun invoke(scope: CoroutineScope) {
		// Kinds 0 and 2 clear the flag; kind 1 and any other kind set it. Every branch then calls
		// notifyFavoriteDirty.
		when (kind) {
			0 -> {
				flag.value = false
				LansanoResultFragment.notifyFavoriteDirty(fragment)
			}

			1 -> {
				flag.value = true
				LansanoResultFragment.notifyFavoriteDirty(fragment)
			}

			2 -> {
				flag.value = false
				LansanoResultFragment.notifyFavoriteDirty(fragment)
			}
			
			else -> {
				flag.value = true
				LansanoResultFragment.notifyFavoriteDirty(fragment)
			}
   		}
	}
}
