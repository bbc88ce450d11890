/*
 * Recognition state for a missing microphone permission, holding three flags that equals, hashCode
 * and toString all use.
 */
package app.voice;

public final class PermissionRequired implements RecognitionState {
    public final boolean permanentlyDenied;
    public final boolean requestInFlight;
    public final boolean wasDenied;

    // wasDenied is true unless bit 4 of mask is set.
    public PermissionRequired(int mask, boolean permanentlyDenied) {
        // Tests the bit with value 4: mask 4 or 5 gives wasDenied false, and mask 0 or 3 gives
        // true. requestInFlight is always false through this constructor.
        this(permanentlyDenied, false, (mask & 4) == 0);
    }

    public PermissionRequired(
            boolean permanentlyDenied,
            boolean requestInFlight,
            boolean wasDenied
    ) {
        this.permanentlyDenied = permanentlyDenied;
        this.requestInFlight = requestInFlight;
        this.wasDenied = wasDenied;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof PermissionRequired)) return false;
        PermissionRequired that = (PermissionRequired) other;
        return permanentlyDenied == that.permanentlyDenied
                && requestInFlight == that.requestInFlight
                && wasDenied == that.wasDenied;
    }

    @Override
    public int hashCode() {
        // Example: false, false, true gives (1237 * 31 + 1237) * 31 + 1231 = 1,228,335.
        int partial = (Boolean.hashCode(permanentlyDenied) * 31 + Boolean.hashCode(requestInFlight)) * 31;
        return Boolean.hashCode(wasDenied) + partial;
    }

    @Override
    public String toString() {
        return "PermissionRequired(permanentlyDenied=" + permanentlyDenied
                + ", requestInFlight=" + requestInFlight
                + ", wasDenied=" + wasDenied
                + ")";
    }
}
