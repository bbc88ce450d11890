/*
 * Immutable value for one particle draw, holding a packed center, a radius, a color, a glow radius
 * and a glow color, and comparing them field by field in declaration order.
 */
package app.calvera.home;

public final class CachedParticleDraw {

    public final long center;
    public final float radius;
    public final long color;
    public final float glowRadius;
    public final long glowColor;

    public CachedParticleDraw(long center, float radius, long color, float glowRadius, long glowColor) {

        super();
        this.center = center;
        this.radius = radius;
        this.color = color;
        this.glowRadius = glowRadius;
        this.glowColor = glowColor;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (!(object instanceof CachedParticleDraw)) {
            return false;
        } else {
            CachedParticleDraw other = (CachedParticleDraw) object;
            // The center is compared through j0.e_2.b and both colors through k0.y_2.c instead of
            // with ==, while both radii use Float.compare.
            if (!j0.e_2.b(center, other.center)) {
                return false;
            } else if (Float.compare(radius, other.radius) != 0) {
                return false;
            } else if (!k0.y_2.c(color, other.color)) {
                return false;
            } else if (Float.compare(glowRadius, other.glowRadius) != 0) {
                return false;
            } else {
                return k0.y_2.c(glowColor, other.glowColor);
            }
        }
    }

    @Override
    public final int hashCode() {
        // Combines the five fields in the same order as equals, multiplying by 31 before each
        // addition; if every field hashes to 1, the result is 31^4 + 31^3 + 31^2 + 31 + 1 =
        // 954305.
        int result = Long.hashCode(center);
        result = (result * 31) + Float.hashCode(radius);
        k0.x companion = k0.y_2.Companion;
        result = (result * 31) + Long.hashCode(color);
        result = (result * 31) + Float.hashCode(glowRadius);
        return (result * 31) + Long.hashCode(glowColor);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("CachedParticleDraw(center=");
        // The center and glow color are formatted through j0.e_2.i and k0.y_2.i instead of being
        // appended as raw longs.
        sb.append(j0.e_2.i(center));
        sb.append(", radius=").append(radius);
        sb.append(", color=");
        com.umeng.analytics.pro.A_2.v(color, sb, ", glowRadius=");
        sb.append(glowRadius);
        sb.append(", glowColor=");
        sb.append(k0.y_2.i(glowColor));
        sb.append(')');
        return sb.toString();
    }
}
