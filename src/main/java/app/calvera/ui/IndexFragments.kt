/*
 * Creates a CalveraFragment2 whose arguments carry the given index URL under the key index_url.
 */
package app.calvera.ui

import android.os.Bundle

object IndexFragments {
    @JvmStatic
    fun newInstance(indexUrl: String): CalveraFragment2 {
        val fragment = CalveraFragment2()
        val args = Bundle()
        args.putString("index_url", indexUrl)
        fragment.setArguments(args)
        return fragment
    }
}
