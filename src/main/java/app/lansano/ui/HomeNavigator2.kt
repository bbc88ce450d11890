package app.lansano.ui

import com.zalleren.android.ui.lansano.LansanoMainActivity

/**
 * Each open* method returns without doing anything if the host is not a LansanoMainActivity. Every
 * screen is pushed onto the back stack with recreate = false.
 */
class HomeNavigator2(val fragment: HomeFragment) {

    fun openWord(name: String) {
        val activity = fragment.L() as? LansanoMainActivity ?: return
        activity.showFragment(
            SearchFragmentFactory.newInstance(name),
            addToBackStack = true,
            recreate = false,
        )
    }

    fun openPage(page: Page) {
        val activity = fragment.L() as? LansanoMainActivity ?: return
        activity.showFragment(page, addToBackStack = true, recreate = false)
    }

    /**
     * This uses SearchFragmentFactory2, while openWord builds its fragment through
     * SearchFragmentFactory.
     */
    fun openSearch(query: String) {
        val activity = fragment.L() as? LansanoMainActivity ?: return
        activity.showFragment(
            SearchFragmentFactory2.newInstance(query),
            addToBackStack = true,
            recreate = false,
        )
    }

    fun openNewPage() {
        val activity = fragment.L() as? LansanoMainActivity ?: return
        activity.showFragment(SearchFragment(), addToBackStack = true, recreate = false)
    }

}
