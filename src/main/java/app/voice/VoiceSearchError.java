/*
 * Error value wrapping a VoiceErrorCode, compared by identity of the code. hashCode folds in the
 * constant Boolean.hashCode(true), computing the code's hash times 31 plus 1231, and toString
 * prints recoverable=true for every instance.
 */
package app.voice;

// Errors of this type are always recoverable.
public final class VoiceSearchError {
    public final VoiceErrorCode code;

    public VoiceSearchError(VoiceErrorCode code) {
        this.code = code;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof VoiceSearchError)) return false;
        VoiceSearchError that = (VoiceSearchError) other;
        return code == that.code;
    }

    @Override
    public int hashCode() {
        return Boolean.hashCode(true) + code.hashCode() * 31;
    }

    @Override
    public String toString() {
        return "VoiceSearchError(code=" + code
                + ", recoverable=true"
                + ")";
    }
}
