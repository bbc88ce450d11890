package app.calvera.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.zalleren.android.ui.calvera.CalveraMainActivity

/**
 * Base of the calvera screens that CalveraMainActivity shows. Subclasses build their view in the
 * two-argument onCreateView; refreshData is called when the screen should reload.
 */
abstract class BaseFragment : Fragment() {
    open fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        onCreateView(inflater, container)

    open fun refreshData() {}

    fun hostActivity(): CalveraMainActivity = requireActivity() as CalveraMainActivity
}
