/*
 * Immutable value that pairs a k0.j path with a packed long color and a stroke width, with equals,
 * hashCode and toString built from all three fields so instances compare by value.
 */
package app.calvera.home;

public final class CachedDecorationCurve {
    public final k0.j path;
    public final long color;
    public final float strokeWidth;

    public CachedDecorationCurve(k0.j path, long color, float strokeWidth) {
        super();
        this.path = path;
        this.color = color;
        this.strokeWidth = strokeWidth;
    }

    @Override
    public final boolean equals(Object object) {

        if (this == object) {
            return true;
        } else if (!(object instanceof CachedDecorationCurve)) {
            return false;
        } else {
            if (!this.path.equals(((CachedDecorationCurve) object).path)) {
                return false;
            } else if (!k0.y_2.c(this.color, ((CachedDecorationCurve) object).color)) {
                return false;
            } else {
                // Float.compare treats NaN as equal to itself and 0.0f as different from -0.0f,
                // which matches the Float.hashCode used in hashCode.
                return Float.compare(this.strokeWidth, ((CachedDecorationCurve) object).strokeWidth) == 0;
            }
        }
    }

    @Override
    public final int hashCode() {
        int result = this.path.hashCode();
        k0.x companion = k0.y_2.Companion;
        // Fields are folded in the same order as in equals, so the result is (path hash * 31 +
        // color hash) * 31 + width hash.
        result = (result * 31) + Long.hashCode(this.color);
        return (result * 31) + Float.hashCode(strokeWidth);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("CachedDecorationCurve(path=").append(path);
        sb.append(", color=");
        com.umeng.analytics.pro.A_2.v(color, sb, ", strokeWidth=");
        sb.append(strokeWidth);
        sb.append(')');
        return sb.toString();
    }
}
