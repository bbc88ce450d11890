/*
 * Hosts the Compose search screen inside a fragment. createContentView reads an optional initial
 * search text, casts the host activity and returns a ComposeView. That view shows LansanoScreen
 * inside the app theme and ShowContent.
 */
package app.lansano.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.runtime.Composable
import app.BaseFragment
import app.ui.AppUi
import com.zalleren.android.ui.lansano.LansanoMainActivity

class LansanoSearchFragment : BaseFragment(), MarkerInterface {

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        // Missing arguments or a missing key both give an empty search text.
        val initialSearchText = arguments?.getString("initialSearchText") ?: ""
        // The cast throws ClassCastException if the fragment is attached to any other activity.
        val main = requireActivity() as LansanoMainActivity
        return ComposeView(requireContext()).apply {
            // The composition is disposed with the fragment's view lifecycle, not the fragment's
            // own lifecycle, so each new view builds a fresh composition.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent { HomeContent(main, this@LansanoSearchFragment, initialSearchText) }
        }
    }

    /** The result list in the app theme, with the activity as host of its pages. */
    @Composable
    private fun HomeContent(main: LansanoMainActivity, fragment: LansanoSearchFragment, text: String) {
        AppUi.AppTheme {
            ShowContent(main, fragment) {
                AppUi.LansanoScreen(text, main)
            }
        }
    }

    companion object
}
