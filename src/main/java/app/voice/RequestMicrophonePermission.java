/*
 * Voice action asking for the microphone permission under a request id. Equality, hashing and
 * toString depend only on requestId, so two requests with the same id are indistinguishable as
 * values.
 */
package app.voice;

public final class RequestMicrophonePermission implements VoiceAction {
    public final long requestId;

    public RequestMicrophonePermission(long requestId) {
        this.requestId = requestId;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof RequestMicrophonePermission)) return false;
        RequestMicrophonePermission that = (RequestMicrophonePermission) other;
        return requestId == that.requestId;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(requestId);
    }

    @Override
    public String toString() {
        return "RequestMicrophonePermission(requestId=" + requestId + ")";
    }
}
