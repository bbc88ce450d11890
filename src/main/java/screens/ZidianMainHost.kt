package screens

import androidx.fragment.app.Fragment

/**
 * The activity that hosts the Lansano screens: pushes a page onto its back stack and goes back.
 */
interface ZidianMainHost {
    fun showFragment(fragment: Fragment, trackExisting: Boolean, isOnboarding: Boolean)

    fun navigateBack()
}
