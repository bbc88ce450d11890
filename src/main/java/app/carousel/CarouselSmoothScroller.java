/*
 * Smooth scroller whose behavior is fixed by its constructor. The Context-only constructor sets
 * mode 1 with no layout manager; the two-argument one sets mode 0 bound to a
 * CarouselLayoutManager. Each override dispatches on mode and otherwise falls back to u_2's
 * implementation.
 */
package app.carousel;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;

import c2.u_2;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class CarouselSmoothScroller extends u_2 {
    public final int mode;
    private final CarouselLayoutManager layoutManager;

    public CarouselSmoothScroller(Context context) {
        super(context);
        this.mode = 1;
        this.layoutManager = null;
    }

    @Override
    public final int b(View view, int snapPreference) {
        // Mode 0 returns 0 from both b and c instead of the superclass result, while mode 1 keeps
        // the superclass values.
        switch (this.mode) {
            case 0:
                return 0;
            default:
                return super.b(view, snapPreference);
        }
    }

    @Override
    public final int c(View view, int snapPreference) {
        switch (this.mode) {
            case 0:
                return 0;
            default:
                return super.c(view, snapPreference);
        }
    }

    @Override
    public final float d(DisplayMetrics displayMetrics) {
        switch (this.mode) {
            case 1:
                // Mode 1 scales inversely with screen density: densityDpi 400 gives 100 / 400 =
                // 0.25, and densityDpi 160 gives 0.625.
                return 100.0f / displayMetrics.densityDpi;
            default:
                return super.d(displayMetrics);
        }
    }

    @Override
    public final PointF f(int targetPosition) {
        switch (this.mode) {
            case 0:
                // Mode 0 asks its carousel which way the target lies.
                return this.layoutManager.computeScrollVectorForPosition(targetPosition);
            default:
                // Mode 1 always takes this branch, so its null layoutManager is never read.
                return super.f(targetPosition);
        }
    }

    public CarouselSmoothScroller(CarouselLayoutManager carouselLayoutManager, Context context) {
        super(context);
        this.mode = 0;
        this.layoutManager = carouselLayoutManager;
    }
}
