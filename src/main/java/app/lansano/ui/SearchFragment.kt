package app.lansano.ui

import E0.B0_2
import R.w0_2
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.voice.VoiceSearchResolution
import app.lansano.search.InputSource

class SearchFragment : P1.r_2(), MarkerInterface {
	val focusRequestCount: w0_2<Int> = R.z_2.k(0)

	override fun D(hidden: Boolean) {
		if (!hidden && a_5 >= 7) {
			println("\u641c\u7d22Fragment\u53d8\u4e3a\u53ef\u89c1\uff0c\u901a\u8fc7\u89e6\u53d1\u5668\u8bf7\u6c42\u7126\u70b9")
			// Adding one always changes the state, so each call is seen as a new focus request.
			focusRequestCount.value++
		}
	}

	override fun F() {
		C = true
		if (!s()) {
			focusRequestCount.value++
		}
	}

	override fun y(inflater: LayoutInflater, container: ViewGroup?): View {
		var searchSource: InputSource
		// With no arguments this is null, and the search text then comes from initial_search_text.
		val voiceResolution =
            f?.let { args ->
                g0.i_2.p(args, "voice_search_resolution", VoiceSearchResolution::class.java)
            }
        // A missing, unknown or malformed search_source falls back to MANUAL, because valueOf
        // throws for a name it does not know.
        searchSource =
            f
                ?.getString("search_source")
                ?.let { source ->
                    runCatching { InputSource.valueOf(source) }.getOrDefault(InputSource.MANUAL)
                }
                ?: InputSource.MANUAL
        // Text from the voice resolution comes first, then initial_search_text, and an empty
        // string when neither is present.
        val initialSearchText =
            voiceResolution?.searchText ?: f?.getString("initial_search_text") ?: ""
		val view = B0_2(M()).apply {
			setViewCompositionStrategy(E0.f1_2.c)
			setContent(Z.d_2(true, -1267004307, CallbackNotifyTask(initialSearchText, voiceResolution, searchSource, this@SearchFragment, 1)))
		}
		return view
	}

	companion object
}
