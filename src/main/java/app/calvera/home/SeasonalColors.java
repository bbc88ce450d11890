/*
 * Immutable triple of packed long colors for a top gradient, a bottom gradient and an accent;
 * equality applies k0.y_2.c to each pair in that order.
 */
package app.calvera.home;

public final class SeasonalColors {

    public final long topGradient;
    public final long bottomGradient;
    public final long accentColor;

    public SeasonalColors(long topGradient, long bottomGradient, long accentColor) {
        super();
        this.topGradient = topGradient;
        this.bottomGradient = bottomGradient;
        this.accentColor = accentColor;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (!(object instanceof SeasonalColors)) {
            return false;
        } else {
            SeasonalColors other = (SeasonalColors) object;
            if (!k0.y_2.c(topGradient, other.topGradient)) {
                return false;
            } else if (!k0.y_2.c(bottomGradient, other.bottomGradient)) {
                return false;
            } else {
                return k0.y_2.c(accentColor, other.accentColor);
            }
        }
    }

    @Override
    public final int hashCode() {
        k0.x companion = k0.y_2.Companion;
        // The hash is ((top * 31) + bottom) * 31 + accent over the Long.hashCode values; for
        // example, hashes 1, 2 and 3 give 1026.
        int result = Long.hashCode(topGradient);
        result = (result * 31) + Long.hashCode(bottomGradient);
        return (result * 31) + Long.hashCode(accentColor);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("SeasonalColors(topGradient=");
        // The top and bottom colors, each with the label that follows it, are handed to A_2.v
        // together with the builder; only the accent is appended through k0.y_2.i.
        com.umeng.analytics.pro.A_2.v(topGradient, sb, ", bottomGradient=");
        com.umeng.analytics.pro.A_2.v(bottomGradient, sb, ", accentColor=");
        sb.append(k0.y_2.i(accentColor));
        sb.append(')');
        return sb.toString();
    }
}
