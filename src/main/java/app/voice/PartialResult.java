/*
 * Recognition state carrying a float progress. Equality uses Float.compare, so NaN equals NaN and
 * 0.0f differs from -0.0f, which matches Float.hashCode.
 */
package app.voice;

public final class PartialResult implements RecognitionState {
    public final float progress;

    public PartialResult(float progress) {
        this.progress = progress;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof PartialResult)) return false;
        PartialResult that = (PartialResult) other;
        return Float.compare(this.progress, that.progress) == 0;
    }

    @Override
    public int hashCode() {
        return Float.hashCode(progress);
    }

    @Override
    public String toString() {
        return "Preparing(progress=" + progress + ')';
    }
}
