package app.calvera.ui

import app.voice.VoiceSearchResolution

/** Navigation requests of the calvera screens, passed on to the host activity. */
interface NavigationListener {
    fun onItemSelected(resolution: VoiceSearchResolution)
    fun onQueryChanged(name: String)
    fun onRefresh()
    fun onEntryOpened(fragment: BaseFragment)
    fun onBack()
    fun onClose()
}
