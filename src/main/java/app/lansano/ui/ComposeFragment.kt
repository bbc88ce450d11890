/*
 * Hosts a Compose UI inside a fragment: onCreateView builds a ComposeView that renders
 * ContentLambda with kind 1 and this fragment, which exposes the showNow state and the onFinished
 * callback.
 */
package app.lansano.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment

class ComposeFragment : Fragment() {
	var onFinished: (() -> Unit)? = null
	/**
	 * Compose snapshot state, so any composition that reads it redraws when it changes; it starts
	 * false.
	 */
	val showNow: MutableState<Boolean> = mutableStateOf(false)

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		val composeHostView = ComposeView(requireContext()).apply {
			// Disposes the composition when the view tree's lifecycle is destroyed, which ties it
			// to the fragment's view rather than to the view being detached.
			setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
			setContent { ContentLambda(1, this@ComposeFragment).Content() }
		}
		return composeHostView
	}

	companion object;
}
