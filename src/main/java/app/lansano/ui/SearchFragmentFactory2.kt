/*
 * Builds a LansanoSearchFragment whose arguments carry the starting query under the key
 * initialSearchText.
 */
package app.lansano.ui

import android.os.Bundle

object SearchFragmentFactory2 {
    fun newInstance(initialSearchText: String): LansanoSearchFragment {
        return LansanoSearchFragment().apply {
            arguments = (Bundle().apply {
                putString("initialSearchText", initialSearchText)
            })
        }
    }
}
