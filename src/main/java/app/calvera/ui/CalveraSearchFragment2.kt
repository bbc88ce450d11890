/*
 * Hosts the calvera search screen as Compose UI inside a fragment and carries an optional starting
 * query from creation to display. newInstance stores the query in the arguments bundle under the
 * key that onCreateView reads later, so the two key strings must stay identical.
 */
package app.calvera.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import app.ui.AppUi
import com.zalleren.android.ui.calvera.CalveraMainActivity

class CalveraSearchFragment2 : BaseFragment(), UiMarker {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Obtain the initial search text (if any) passed via arguments
        val initialSearchText = arguments?.getString("initialSearchText") ?: ""
        // The hosting activity must be a CalveraMainActivity; any other host makes this cast throw
        // ClassCastException.
        val calveraActivity = requireActivity() as CalveraMainActivity

        return ComposeView(requireContext()).apply {
            // Disposal of the composition follows the destruction of the view tree's lifecycle
            // owner, not the detaching of the view.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                // Pass the initial text on to the search screen
                AppUi.CalveraScreen(
                    activity = calveraActivity,
                    fragment = this@CalveraSearchFragment2,
                    initialSearchText = initialSearchText
                )
            }
        }
    }

    companion object {
        fun newInstance(initialSearchText: String): CalveraSearchFragment2 {
            val fragment = CalveraSearchFragment2()
            val args = Bundle()
            args.putString("initialSearchText", initialSearchText)
            fragment.arguments = args
            return fragment
        }
    }
}
