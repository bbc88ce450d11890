package app.lansano.ui

import com.zalleren.android.R
import com.zalleren.android.ui.lansano.LansanoMainActivity

/**
 * Opens a bundled policy page from the consent screen (kind 4 of app.iap.ActionLambda, which
 * stays out of the build). The consent layer is hidden and the onboarding fragment detached, so
 * back brings the consent screen again.
 */
class PrivacyDocAction(private val fragment: ComposeFragment) : (String) -> Unit {
    override fun invoke(url: String) {
        val mainActivity = fragment.activity as? LansanoMainActivity ?: return
        val currentFragment = mainActivity.onboardingFragment ?: return
        currentFragment.showNow.value = false
        val newFragment = IndexFragment.newInstance(url)
        mainActivity.supportFragmentManager.beginTransaction().apply {
            detach(currentFragment)
            add(R.id.container, newFragment, "PRIVACY_DOC")
        }.commit()
        mainActivity.backStack.add("PRIVACY_DOC")
    }
}
