/*
 * Runs one of several activity actions chosen by mode. Mode 2 builds a mode-3 instance of the same
 * class and runs it at once when the activity is ready for fragments. Otherwise it defers that
 * instance through a lifecycle observer and a posted task, which share a flag and a holder. Modes
 * 3 and above put a new HomeFragment in the container only after privacy acceptance and then
 * dispatch any pending route.
 */
package app.lansano.ui

import android.os.Bundle
import app.channel.ChannelResolver
import com.zalleren.android.R
import com.zalleren.android.ui.lansano.LansanoMainActivity
import kotlin.jvm.internal.Ref

/**
 * Activity actions chosen by [mode]: 0 finishes the activity, 1 opens the search screen,
 * 2 shows the home screen once the activity is ready, any other value shows it at once
 * when the privacy policy has been accepted.
 */
public class MainActivityAction2 (
    val activity: LansanoMainActivity?,
    val mode: Int,
) : Y3.a_2 {

    public override operator fun invoke(): Any? {
        when (mode) {

            0 -> activity?.finish()

            1 -> {
                val searchFragment = SearchFragment()
                searchFragment.P(Bundle().apply {
                    putString("initial_search_text", "")
                })
                // Every mode except 0 uses activity!! and throws when the activity is null.
                activity!!.showFragment(searchFragment, true, false)
            }
            2 -> {
                val inner = MainActivityAction2(activity!!, 3)
                val registry = activity.a
                if (activity.isReadyForFragments()) {
                    inner.invoke()
                } else {
                    // Drop a still pending observer before registering a new one.
                    val previousObserver = activity.pendingObserver
                    if (previousObserver != null) {
                        registry.f(previousObserver)
                    }
                    val done = kotlin.jvm.internal.D_2()
                    val holder = Ref.ObjectRef<Any?>()
                    val observer = PendingLifecycleObserver(done, activity, holder, inner)
                    // The holder is filled after the observer is built, so both the observer and
                    // the posted task reach the same observer through it.
                    holder.element = observer
                    // Saved on the activity so the next deferred call can remove it first.
                    activity.pendingObserver = observer
                    registry.a(observer)
                    activity.timer.value.post { LansanoMainActivity.runOnceWhenReady(done, activity, holder, inner) }
                }
            }
            else -> {
                val history = activity!!.backStack
                val privacyAgreed: Boolean
                if (ChannelResolver.getChannel(activity).equals("google")) {
                    privacyAgreed = true
                } else {
                    val preferences = activity.getSharedPreferences("lansano_preferences", 0)
                    // Acceptance needs the stored flag to be true and the stored policy version to
                    // equal the fixed string; a missing version reads as null and never matches.
                    // One channel value skips both checks.
                    privacyAgreed = if (!preferences.getBoolean("privacy_agreed", false)) {
                        false
                    } else {
                        preferences.getString("privacy_policy_version", null) == "2026-08-25"
                    }
                }

                if (privacyAgreed) {
                    val transaction = P1.a_2(activity.n())
                    val pendingFragment = activity.pendingFragment
                    if (pendingFragment != null) {
                        transaction.i(pendingFragment)
                    }
                    val homeFragment = HomeFragment()
                    activity.homeFragment = homeFragment
                    transaction.f(R.id.fragment_container, homeFragment, "HOME", 1)
                    transaction.b = android.R.anim.fade_in
                    transaction.c = android.R.anim.fade_out
                    transaction.d = 0
                    transaction.e = 0
                    transaction.e()
                    // After the commit, onboarding is marked done and the back stack is reset to
                    // the single entry HOME.
                    activity.sharedPrefs.edit().putBoolean("onboarding_completed", true).apply()
                    history.clear()
                    history.add("HOME")
                    activity.pendingFragment = null
                }
                // Runs whether or not the privacy check passed.
                if (activity.pendingRoute != null) {
                    activity.scheduleRouteDispatch()
                }
            }
        }
        return Unit
    }
}
