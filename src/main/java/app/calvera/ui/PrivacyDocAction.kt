package app.calvera.ui

import com.zalleren.android.R
import com.zalleren.android.ui.calvera.CalveraMainActivity

/**
 * Opens a bundled policy page from the consent screen (kind 1 of app.iap.ActionLambda, which stays
 * out of the build). The onboarding fragment is hidden, so back shows it again with its consent.
 */
class PrivacyDocAction(private val owner: CalveraHostFragment) : (String) -> Unit {
    override fun invoke(url: String) {
        val mainActivity = owner.activity as? CalveraMainActivity ?: return
        // Without an onboarding fragment nothing is swapped and no tag is recorded.
        val currentFragment = mainActivity.onboardingFragment ?: return
        currentFragment.showDialog.value = false
        val newFragment = CalveraFragment2.newInstance(url)
        mainActivity.supportFragmentManager.beginTransaction().apply {
            hide(currentFragment)
            add(R.id.fragment_container, newFragment, "PRIVACY_DOC")
        }.commit()
        mainActivity.fragmentTags.add("PRIVACY_DOC")
    }
}
