/*
 * Turns home-screen requests into screens shown by the host activity: words and queries go through
 * the two search factories, openNewPage shows a new SearchFragment, and showAbout opens a fresh
 * AboutFragment through openPage.
 */
package app.lansano.ui

import androidx.fragment.app.Fragment
import com.zalleren.android.ui.lansano.LansanoMainActivity

/**
 * Each open* method returns without doing anything if the host is not a LansanoMainActivity. Every
 * screen is pushed onto the back stack with recreate = false.
 */
class HomeNavigator2(val fragment: HomeFragment) {

    fun openWord(name: String) {
        // requireActivity throws if the home fragment is detached, so the silent return covers
        // only a host of another type.
        val activity = fragment.requireActivity() as? LansanoMainActivity ?: return
        activity.showFragment(
            SearchFragmentFactory.newInstance(name),
            trackExisting = true,
            isOnboarding = false,
        )
    }

    fun openPage(page: Fragment) {
        val activity = fragment.requireActivity() as? LansanoMainActivity ?: return
        activity.showFragment(page, trackExisting = true, isOnboarding = false)
    }

    fun openSearch(query: String) {
        val activity = fragment.requireActivity() as? LansanoMainActivity ?: return
        activity.showFragment(
            SearchFragmentFactory2.newInstance(query),
            trackExisting = true,
            isOnboarding = false,
        )
    }

    fun openNewPage() {
        val activity = fragment.requireActivity() as? LansanoMainActivity ?: return
        activity.showFragment(SearchFragment(), trackExisting = true, isOnboarding = false)
    }

    fun showAbout() {
        openPage(AboutFragment())
    }

}
