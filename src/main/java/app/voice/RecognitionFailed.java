/*
 * Recognition state wrapping a FailureReason. equals compares reasons with ==, so only the same
 * reason instance matches, and hashCode delegates to the reason, throwing NullPointerException
 * when it is null.
 */
package app.voice;

public final class RecognitionFailed implements RecognitionState {
    public final FailureReason reason;

    public RecognitionFailed(FailureReason reason) {
        this.reason = reason;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof RecognitionFailed)) return false;
        RecognitionFailed that = (RecognitionFailed) other;
        return reason == that.reason;
    }

    @Override
    public int hashCode() {
        return reason.hashCode();
    }

    @Override
    public String toString() {
        return "Failed(reason=" + reason + ')';
    }
}
