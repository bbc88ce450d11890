/*
 * Immutable set of six floats for one curve: two end y values, two control y values, an opacity
 * and a stroke width, with equals, hashCode and toString derived from all six.
 */
package app.calvera.home;

public final class CurveData {

    public final float y1;
    public final float y2;
    public final float control1Y;
    public final float control2Y;
    public final float opacity;
    public final float strokeWidth;

    /**
     * No range checks are made, so zero, negative or NaN values are stored exactly as given.
     */
    public CurveData(float y1, float y2, float control1Y, float control2Y, float opacity, float strokeWidth) {
        super();
        this.y1 = y1;
        this.y2 = y2;
        this.control1Y = control1Y;
        this.control2Y = control2Y;
        this.opacity = opacity;
        this.strokeWidth = strokeWidth;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (!(object instanceof CurveData)) {
            return false;
        } else {
            CurveData other = (CurveData) object;
            // All six comparisons use Float.compare, so a NaN field equals another NaN field and
            // 0.0f differs from -0.0f; plain == would do the opposite in both cases and would no
            // longer agree with Float.hashCode.
            if (Float.compare(y1, other.y1) != 0) {
                return false;
            }

            if (Float.compare(y2, other.y2) != 0) {
                return false;
            } else if (Float.compare(control1Y, other.control1Y) != 0) {
                return false;
            } else if (Float.compare(control2Y, other.control2Y) != 0) {
                return false;
            } else if (Float.compare(opacity, other.opacity) != 0) {
                return false;
            } else {
                return Float.compare(strokeWidth, other.strokeWidth) == 0;
            }
        }
    }

    @Override
    public final int hashCode() {
        // The hash folds the fields in the same order as equals, computing result * 31 + next at
        // each step; two curves whose y1 float bits differ by one have hashes that differ by 31^5
        // = 28629151.
        int result = Float.hashCode(y1);
        result = (result * 31) + Float.hashCode(y2);
        result = (result * 31) + Float.hashCode(control1Y);
        result = (result * 31) + Float.hashCode(control2Y);
        result = (result * 31) + Float.hashCode(opacity);
        return (result * 31) + Float.hashCode(strokeWidth);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("CurveData(y1=").append(y1).append(", y2=").append(y2);
        sb.append(", control1Y=").append(control1Y).append(", control2Y=").append(control2Y);
        sb.append(", opacity=").append(opacity).append(", strokeWidth=").append(strokeWidth).append(')');
        return sb.toString();
    }
}
