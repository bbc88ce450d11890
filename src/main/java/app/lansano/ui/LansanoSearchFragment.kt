package app.lansano.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import app.BaseFragment
import com.zalleren.android.ui.lansano.LansanoMainActivity

class LansanoSearchFragment : BaseFragment(), LansanoPage {

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        // A missing argument or a null string gives an empty search text.
        val initialSearchText = arguments?.getString("initialSearchText") ?: ""
        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        val main = requireActivity() as LansanoMainActivity
        return ComposeView(requireContext()).apply {
            // The composition is disposed with the view tree lifecycle. It follows the fragment's
            // view, which can be destroyed and rebuilt while the fragment lives.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent { HomeContent(main, this@LansanoSearchFragment, initialSearchText) }
        }
    }

    companion object
}
