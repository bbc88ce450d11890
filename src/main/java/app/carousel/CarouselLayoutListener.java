/*
 * Re-queues carousel work when the observed view changes size: onLayoutChange compares widths and
 * heights and posts an ItemClickLambda (case 1) holding the layout manager onto the view.
 */
package app.carousel;

import android.view.View;

import app.ui.button.ItemClickLambda;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class CarouselLayoutListener implements View.OnLayoutChangeListener {
    public final CarouselLayoutManager layoutManager;

    public CarouselLayoutListener(CarouselLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // A pure move, e.g. left 0 → 10 and right 100 → 110, keeps width 100 and returns early.
        if (right - left == oldRight - oldLeft && bottom - top == oldBottom - oldTop) {
            return;
        }
        view.post(new ItemClickLambda(1, this.layoutManager));
    }
}
