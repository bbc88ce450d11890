/*
 * Value pairing a permission request id with a flag, compared field by field. hashCode is
 * requestId's hash times 31 plus the flag's Boolean hash; for example, requestId 2 with true gives
 * 2 * 31 + 1231 = 1293.
 */
package app.voice;

public final class PendingPermission {
    public final long requestId;
    public final boolean wasRequestedBefore;

    public PendingPermission(long requestId, boolean wasRequestedBefore) {
        this.requestId = requestId;
        this.wasRequestedBefore = wasRequestedBefore;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof PendingPermission)) return false;
        PendingPermission that = (PendingPermission) other;
        return requestId == that.requestId
                && wasRequestedBefore == that.wasRequestedBefore;
    }

    @Override
    public int hashCode() {
        return Boolean.hashCode(wasRequestedBefore) + Long.hashCode(requestId) * 31;
    }

    @Override
    public String toString() {
        return "PendingPermission(requestId=" + requestId
                + ", wasRequestedBefore=" + wasRequestedBefore
                + ")";
    }
}
