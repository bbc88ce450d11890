package app.lansano.ui

import com.zalleren.android.R
import com.zalleren.android.ui.lansano.LansanoMainActivity
import routing.Route

/**
 * Resets the fragments to the home screen and then opens the pending route,
 * but only while this route and its time are still the activity's current ones.
 */
class InnerAudioList(
    val activity: LansanoMainActivity,
    val args: Long,
    val route: Route,
) : Runnable {
    override fun run() {
        // The runnable returns without acting unless this route and its time are still the
        // activity's current ones.
        if (activity.lastRouteTime != args ||
            activity.pendingRoute !== route) return

        val stack = activity.backStack
        activity.ensureDataLoaded()

        val fm = activity.supportFragmentManager
        // Lookup order is the fragment tagged "HOME", then activity.homeFragment, and only then a
        // new fragment. A new fragment is added under that tag so later lookups find it.
        val home = (fm.findFragmentByTag("HOME") as? HomeFragment)
            ?: (activity.homeFragment
                ?: HomeFragment().also {
                    fm.beginTransaction().add(R.id.container, it, "HOME").commit()
                })
        activity.homeFragment = home

        // Show HOME, remove short detail pages and detach every other added fragment
        val tx = fm.beginTransaction()
        // The loop iterates over a copy of the fragment list.
        for (frag in fm.fragments.toList()) {
            if (!frag.isAdded) continue
            when {
                frag === home -> { if (frag.isDetached) tx.attach(frag) }
                frag is MarkerInterface -> tx.remove(frag)
                frag.isDetached -> {}
                else -> tx.detach(frag)
            }
        }
        tx.commit()

        // The back stack holds only "HOME" before the route's fragment is shown.
        stack.clear()
        stack.add("HOME")

        when (route) {
            is DetailRoute -> {
                activity.showFragment(SearchFragmentFactory.newInstance(route.name), true, false)
            }
            is ListRoute -> {
                activity.showFragment(SearchFragmentFactory2.newInstance(route.query), true, false)
            }
            else -> throw IllegalArgumentException("Unknown route: $route")
        }

        // An unknown route throws before this point and leaves the pending route set.
        activity.pendingRoute = null
        activity.lastRouteTime = null
    }
}
