/*
 * Reports a carousel's parent edges from a CarouselLayoutManager. In every getter, mode picks
 * between two formula sets: case 0, or the default branch for any other value. The superclass is
 * given 0 for mode 1 and 1 for every other mode.
 */
package app.carousel;

import c2.I_2;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class CarouselLayoutOffsets extends CarouselOrientation {
    public final int mode;
    public final CarouselLayoutManager layoutManager;

    public CarouselLayoutOffsets(CarouselLayoutManager carouselLayoutManager, int mode) {
        super(mode == 1 ? 0 : 1);
        this.mode = mode;
        this.layoutManager = carouselLayoutManager;
    }

    @Override
    public final int getParentBottom() {
        switch (this.mode) {
            case 0:
                return this.layoutManager.o;
            default:
                I_2 manager = this.layoutManager;
                // The bottom edge moves in by D(); e.g. o = 2000 and D() = 100 give 1900.
                return manager.o - manager.D();
        }
    }

    @Override
    public final int getParentLeft() {
        switch (this.mode) {
            case 0:
                return this.layoutManager.E();
            default:
                return 0;
        }
    }

    @Override
    public final int getParentRight() {
        switch (this.mode) {
            case 0:
                I_2 manager = this.layoutManager;
                // The right edge moves in by F(); e.g. n = 1080 and F() = 48 give 1032.
                return manager.n - manager.F();
            default:
                return this.layoutManager.n;
        }
    }

    @Override
    public final int getParentStart() {
        switch (this.mode) {
            case 0:
                return 0;
            default:
                CarouselLayoutManager carouselLayoutManager = this.layoutManager;
                // The start falls on the far edge n when D0() is true, and at 0 otherwise.
                return carouselLayoutManager.D0() ? carouselLayoutManager.n : 0;
        }
    }

    @Override
    public final int getParentTop() {
        switch (this.mode) {
            case 0:
                return 0;
            default:
                // Mode 0 pins top to 0, while the default mode offsets it by G().
                return this.layoutManager.G();
        }
    }
}
