/*
 * Immutable value that pairs a k0.j path with a packed long color; two instances are equal when
 * the paths are equal and k0.y_2.c accepts the two colors.
 */
package app.calvera.home;

public final class CachedWave {
    public final k0.j path;
    public final long color;

    public CachedWave(k0.j path, long color) {

        super();
        this.path = path;
        this.color = color;
    }

    @Override
    public final boolean equals(Object object) {


        if (this == object) {
            return true;
        } else if (!(object instanceof CachedWave)) {
            return false;
        } else {
            if (!this.path.equals(((CachedWave) object).path)) {
                return false;
            } else {
                return k0.y_2.c(this.color, ((CachedWave) object).color);
            }
        }
    }

    @Override
    public final int hashCode() {

        // The hash is the path hash times 31 plus Long.hashCode(color); for example, a path hash
        // of 2 and a color hash of 5 give 67.
        int result = this.path.hashCode();
        k0.x companion = k0.y_2.Companion;
        return (result * 31) + Long.hashCode(color);
    }

    @Override
    public final String toString() {


        StringBuilder sb = new StringBuilder();
        sb.append("CachedWave(path=").append(path);
        sb.append(", color=");
        // The color is written through k0.y_2.i rather than as the raw long.
        sb.append(k0.y_2.i(color));
        sb.append(')');
        return sb.toString();
    }
}
