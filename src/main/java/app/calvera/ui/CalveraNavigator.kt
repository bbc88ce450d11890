package app.calvera.ui

import app.voice.VoiceSearchResolution
import com.zalleren.android.ui.calvera.CalveraMainActivity

/**
 * Forwards navigation requests of the calvera home screen to the hosting [CalveraMainActivity].
 */
class CalveraNavigator(private val host: CalveraHomeFragment2) : NavigationListener {
    /**
     * Every method except onBack does nothing when the host activity is not a CalveraMainActivity.
     * requireActivity still throws if the fragment is detached.
     */
    override fun onQueryChanged(name: String) {
        (host.requireActivity() as? CalveraMainActivity)?.showFragment(
            SearchFragmentFactory.newInstance(name)
        )
    }

    override fun onItemSelected(resolution: VoiceSearchResolution) {
        (host.requireActivity() as? CalveraMainActivity)?.showFragment(
            CalveraSearchFragment.newInstance(resolution)
        )
    }

    override fun onRefresh() {
        (host.requireActivity() as? CalveraMainActivity)?.showFragment(CalveraSearchFragment())
    }

    override fun onEntryOpened(entry: BaseFragment) {
        (host.requireActivity() as? CalveraMainActivity)?.showFragment(entry)
    }

    override fun onBack() {
        // Routing through the dispatcher lets registered back callbacks run before the default
        // handling. It works with any activity type.
        host.requireActivity().onBackPressedDispatcher.onBackPressed()
    }

    override fun onClose() {
        (host.requireActivity() as? CalveraMainActivity)?.showFragment(CalveraStoreFragment())
    }
}
