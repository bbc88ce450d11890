/*
 * Hosts a Compose UI inside a fragment; the composition reads showDialog and calls back through
 * onFinished, so both are set on the fragment instance rather than passed in as arguments.
 */
package app.calvera.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment

class CalveraHostFragment : Fragment() {
    var onFinished: CalveraActivityAction? = null
    /**
     * Compose state, so flipping it recomposes the hosted content without recreating the view.
     */
    val showDialog = mutableStateOf(false)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return ComposeView(requireContext()).apply {
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            setContent { ComposeContent(this@CalveraHostFragment) }
        }
    }

    companion object
}
