/*
 * Turns navigation events into fragment changes on the host CalveraMainActivity: voice resolutions
 * open a voice search screen, query changes open a search screen, refresh and opened entries show
 * a fragment, and back runs the activity's back handling.
 */
package app.calvera.ui

import app.input.InputSource
import androidx.fragment.app.Fragment
import app.voice.VoiceSearchResolution
import com.zalleren.android.ui.calvera.CalveraMainActivity

class CalveraMainNavigator(
    private val activity: CalveraMainActivity,
    fragment: Fragment
) : NavigationListener {
    override fun onItemSelected(resolution: VoiceSearchResolution) { InputSource.MANUAL; activity.showFragment(VoiceSearchFragments.newInstance(resolution)) }

    override fun onQueryChanged(name: String) { activity.showFragment(SearchFragmentFactory.newInstance(name)) }

    /**
     * Refresh opens a new CalveraSearchFragment instead of reloading the current one.
     */
    override fun onRefresh() = onEntryOpened(CalveraSearchFragment())

    override fun onEntryOpened(fragment: BaseFragment) = activity.showFragment(fragment)

    override fun onBack() { activity.handleBackPress() }

    /**
     * Close events do nothing.
     */
    override fun onClose() {}
}
