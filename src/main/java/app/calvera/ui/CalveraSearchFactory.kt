/*
 * Creates CalveraSearchFragment2 with the initial search text stored in its arguments under
 * "initialSearchText", so the value survives fragment recreation.
 */
package app.calvera.ui

import android.os.Bundle

/**
 * Fragment factory class for CalveraSearchFragment2
 */
object CalveraSearchFactory {
    @JvmStatic
    fun newInstance(initialSearchText: String): CalveraSearchFragment2 {
        val fragment = CalveraSearchFragment2()
        fragment.arguments = Bundle().apply {
            putString("initialSearchText", initialSearchText)
        }
        return fragment
    }
}
