package app.common

import app.voice.Session
import app.voice.VoiceSearchError
import app.voice.VoiceSessionController
import kotlinx.coroutines.launch

/** What the engine reports to: the controller and the session it runs for. */
class EngineCallback(
    val first: VoiceSessionController,
    val second: Session,
) {
    /** Called on the engine thread; the controller handles the error on its own scope. */
    fun deliverError(error: VoiceSearchError) {
        first.scope.launch { first.onEngineError(second, error) }
    }
}
