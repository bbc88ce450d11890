/*
 * Voice action carrying a session id and its search resolution.
 */
package app.voice

internal data class NavigateToSearch(
        val sessionId: Long,
        val resolution: VoiceSearchResolution,
) : VoiceAction
