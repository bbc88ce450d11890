/*
 * Computes a fling result from a start velocity. computeDecayTime returns l = ln(0.35·|velocity| /
 * (amplitude·initialVelocity)). computeFlingState turns l into a distance
 * exp(D/(D−1)·l)·amplitude·initialVelocity and a time exp(l/(D−1))·1000, with D = C_2.a, packed
 * into a B_2.
 */
package app.carousel;

import s.B_2;
import s.C_2;

public final class FlingPhysics {
    /**
     * Both constructors leave amplitude and initialVelocity at 0, so they must be set before
     * computing.
     */
    public float amplitude;
    public float initialVelocity;

    public FlingPhysics() {
    }

    public B_2 computeFlingState(float velocity) {
        double durationMs = computeDecayTime(velocity);
        double D = C_2.a;
        double coefficient = D / (D - 1.0d) * durationMs;
        double deltaPixels = Math.exp(coefficient) * (this.amplitude * this.initialVelocity);
        double timeMs = Math.exp(durationMs / (D - 1.0d)) * 1000.0d;
        return new B_2(velocity, (float) deltaPixels, (long) timeMs);
    }

    public double computeDecayTime(float velocity) {
        float[] table = s.b_2.a;
        float flingFriction = this.amplitude * this.initialVelocity;
        return Math.log((double) (Math.abs(velocity) * 0.35f) / flingFriction);
    }

    public FlingPhysics(int mode) {
    }
}
