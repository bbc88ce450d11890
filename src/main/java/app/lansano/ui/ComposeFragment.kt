package app.lansano.ui

import E0.B0_2
import R.w0_2
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

class ComposeFragment : P1.r_2() {
	var calledSuper: ComposeFragmentHost? = null
	val expandedState: w0_2<Boolean> = R.z_2.k(false)

	override fun y(inflater: LayoutInflater, container: ViewGroup?): View {
		// The fragment's view is a Compose host, and ContentLambda builds its content for this
		// fragment.
		val composeHostView = B0_2(M()).apply {
			setViewCompositionStrategy(E0.f1_2.c)
			setContent(Z.d_2(true, 1129439943, ContentLambda(this@ComposeFragment, 1)))
		}
		return composeHostView
	}

	companion object;
}
