/*
 * Runs one of three activity actions picked by the action code: 0 finishes the activity, 1 opens a
 * search screen with empty initial text, and any other value completes onboarding. The onboarding
 * branch decides privacy consent from the distribution channel or saved preferences, swaps the
 * onboarding fragment for a new home fragment in one transaction, and resets the fragment tag
 * stack to match. It then resumes any pending route, whether or not onboarding completed.
 */
package app.calvera.ui

import android.content.Context
import android.os.Bundle
import app.channel.ChannelResolver
import com.zalleren.android.R
import com.zalleren.android.ui.calvera.CalveraMainActivity

class CalveraActivityAction(val activity: CalveraMainActivity?, val action: Int) : () -> Unit {
    override fun invoke() {
        when (action) {
            0 -> activity?.finish()
            1 -> {
                val fragment = CalveraSearchFragment()
                val args = Bundle()
                args.putString("initial_search_text", "")
                fragment.setArguments(args)
                // Action 1 throws NullPointerException when built without an activity, while
                // action 0 simply does nothing.
                activity!!.showFragment(fragment)
            }
            else -> {
                val activity = this.activity!!
                val stack = activity.fragmentTags

                val isGoogle = ChannelResolver.getChannel(activity) == "google"
                // One channel counts as already consented; others need the stored agreement flag
                // and a stored policy version equal to a fixed value, and a missing version reads
                // as null and fails.
                val hasAgreedToPrivacy = if (isGoogle) {
                    true
                } else {
                    val prefs = activity.getSharedPreferences("calvera_preferences", Context.MODE_PRIVATE)
                    prefs.getBoolean("privacy_agreed", false) && prefs.getString("privacy_policy_version", null) == "2026-08-25"
                }

                if (hasAgreedToPrivacy) {
                    activity.sharedPrefs.edit().putBoolean("onboarding_completed", true).apply()
                    
                    val ft = activity.supportFragmentManager.beginTransaction()
                    activity.onboardingFragment?.let {
                        ft.remove(it)
                    }
                    activity.homeFragment = CalveraHomeFragment2()
                    ft.add(R.id.fragment_container, activity.homeFragment!!, "HOME")
                    ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                    ft.commit()

                    // Tags are reset to just HOME so the stack matches the single fragment left in
                    // the container.
                    stack.clear()
                    stack.add("HOME")
                    activity.onboardingFragment = null
                }

                if (activity.pendingRoute != null) {
                    activity.proceedWhenReady()
                }
            }
        }
    }
}
