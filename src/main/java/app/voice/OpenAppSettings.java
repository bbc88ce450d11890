/*
 * Voice action carrying a session id. equals and hashCode use only sessionId, so two instances
 * with the same id compare equal and hash alike.
 */
package app.voice;

public final class OpenAppSettings implements VoiceAction {
    public final long sessionId;

    public OpenAppSettings(long sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof OpenAppSettings)) return false;
        OpenAppSettings that = (OpenAppSettings) other;
        return sessionId == that.sessionId;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(sessionId);
    }

    @Override
    public String toString() {
        return "OpenAppSettings(sessionId=" + sessionId + ")";
    }
}
