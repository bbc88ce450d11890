/*
 * Immutable description of one particle's starting point, size, speed, opacity and phase; two
 * instances are equal only when all six floats match under Float.compare.
 */
package app.calvera.home;

public final class Particle {

    public final float initialX;
    public final float initialY;
    public final float size;
    public final float speed;
    public final float opacity;
    public final float phase;

    /**
     * No range checks are made, so zero, negative or NaN values are kept exactly as passed.
     */
    public Particle(float initialX, float initialY, float size, float speed, float opacity, float phase) {
        super();
        this.initialX = initialX;
        this.initialY = initialY;
        this.size = size;
        this.speed = speed;
        this.opacity = opacity;
        this.phase = phase;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (!(object instanceof Particle)) {
            return false;
        } else {
            Particle other = (Particle) object;
            // Float.compare makes NaN fields compare equal and separates 0.0f from -0.0f, which
            // keeps equals consistent with the Float.hashCode values used in hashCode.
            if (Float.compare(this.initialX, other.initialX) != 0) {
                return false;
            }

            if (Float.compare(this.initialY, other.initialY) != 0) {
                return false;
            } else if (Float.compare(this.size, other.size) != 0) {
                return false;
            } else if (Float.compare(this.speed, other.speed) != 0) {
                return false;
            } else if (Float.compare(this.opacity, other.opacity) != 0) {
                return false;
            } else {
                return Float.compare(this.phase, other.phase) == 0;
            }
        }
    }

    @Override
    public final int hashCode() {
        // Each step multiplies by 31 and then adds the next field's hash in equals order, so two
        // particles whose initialX and initialY values are swapped generally hash differently.
        int result = Float.hashCode(this.initialX);
        result = (result * 31) + Float.hashCode(this.initialY);
        result = (result * 31) + Float.hashCode(this.size);
        result = (result * 31) + Float.hashCode(this.speed);
        result = (result * 31) + Float.hashCode(this.opacity);
        return (result * 31) + Float.hashCode(this.phase);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Particle(initialX=").append(this.initialX).append(", initialY=").append(this.initialY);
        sb.append(", size=").append(this.size).append(", speed=").append(this.speed);
        sb.append(", opacity=").append(this.opacity).append(", phase=").append(this.phase).append(')');
        return sb.toString();
    }
}
