package app.calvera.ui

import com.zalleren.android.ui.calvera.CalveraMainActivity

class SearchResultHandler(
    private val kind: Int,
    private val fragment: BaseFragment
) : (String) -> Unit {

    override fun invoke(text: String) {
        // Kind 0 opens the calvera search screen and any other kind opens the general search
        // screen. Nothing happens when the host is not a CalveraMainActivity.
        when (kind) {
            0 -> {
                val host = fragment.hostActivity()
                val activity = host as? CalveraMainActivity
                if (activity != null) {
                    val fragmentToShow = CalveraSearchFactory.newInstance(text)
                    activity.showFragment(fragmentToShow)
                }
            }
            else -> {
                val host = fragment.hostActivity()
                val activity = host as? CalveraMainActivity
                if (activity != null) {
                    val fragmentToShow = SearchFragmentFactory.newInstance(text)
                    activity.showFragment(fragmentToShow)
                }
            }
        }
    }
}
