package app.lansano.ui

import com.zalleren.android.ui.lansano.LansanoMainActivity

class SearchRequestHandler(
	val fragment: SearchFragment,
	val kind: Int,
) : Function1<Any?, Unit> {
	@Override
	override fun invoke(term: Any?) {
		// Any argument that is not a String throws ClassCastException.
		val term = term as String
		// Kind 0 opens a SearchTermFragmentFactory fragment and any other kind a
		// SearchFragmentFactory one. When the host is not a LansanoMainActivity, nothing happens.
		when (kind) {
			0 -> {
				(fragment.L() as? LansanoMainActivity)?.let { activity ->
					val searchFragment = SearchTermFragmentFactory.newInstance(term)
					activity.showFragment(searchFragment, true, false)
				}
			}

			else -> {
				(fragment.L() as? LansanoMainActivity)?.let { activity ->
					val fragment = SearchFragmentFactory.newInstance(term)
					activity.showFragment(fragment, true, false)
				}
			}
		}
	}
}
