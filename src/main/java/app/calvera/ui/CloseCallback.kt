/*
 * On any focus change, tells the given voice session controller, if not null, that settings
 * returned.
 */
package app.calvera.ui

import app.ui.FocusChangeEvent
import app.voice.VoiceSessionController

class CloseCallback(
    private val kind: Int,
    private val callback: VoiceSessionController?
) : (FocusChangeEvent) -> Unit {

    override fun invoke(event: FocusChangeEvent) {
        callback?.onSettingsReturned()
    }
}
