package app

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * Base of the Lansano pages whose view is built by [createContentView].
 */
abstract class BaseFragment : Fragment() {
    abstract fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        createContentView(inflater, container)
}
