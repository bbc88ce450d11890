package app.calvera.ui

import android.os.Bundle
import app.voice.VoiceSearchResolution

/**
 * Factory for creating CalveraSearchFragment configured for voice search results.
 */
object VoiceSearchFragments {

    /**
     * Create a fragment configured to search for the given voice resolution.
     *
     * @param resolution The voice search resolution
     * @return Fragment configured with the voice search result
     */
    fun newInstance(resolution: VoiceSearchResolution): CalveraSearchFragment {
        return CalveraSearchFragment().apply {
            // Arguments are set before the fragment is attached, so they survive its recreation.
            arguments = Bundle().apply {
                // Keys must match what CalveraSearchFragment reads back; the source is a plain
                // string.
                putParcelable("voice_search_resolution", resolution)
                putString("search_source", "VOICE")
            }
        }
    }
}
