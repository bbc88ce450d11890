/*
 * Recognition state holding the partial transcript and whether recognition is finalizing. equals
 * compares the text by content, and both equals and hashCode call methods on partialText, so it
 * must be non-null. hashCode is the text's hash times 31 plus the flag's Boolean hash.
 */
package app.voice;

public final class Recognizing implements RecognitionState {
    public final String partialText;
    public final boolean finalizing;

    public Recognizing(String partialText, boolean finalizing) {
        this.partialText = partialText;
        this.finalizing = finalizing;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Recognizing)) return false;
        Recognizing that = (Recognizing) other;
        return partialText.equals(that.partialText) && finalizing == that.finalizing;
    }

    @Override
    public int hashCode() {
        return Boolean.hashCode(finalizing) + partialText.hashCode() * 31;
    }

    @Override
    public String toString() {
        return "Recognizing(partialText=" + partialText
                + ", finalizing=" + finalizing
                + ")";
    }
}
