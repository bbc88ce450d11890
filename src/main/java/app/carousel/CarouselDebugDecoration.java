/*
 * Draws debug lines over a RecyclerView whose layout manager is a CarouselLayoutManager. The
 * constructor prepares one shared Paint and the items list. Each b call resets the paint's width
 * from a dimension resource. Then, for each item, it recomputes the paint color and draws a line
 * along an edge read from the manager's q offsets.
 */
package app.carousel;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.recyclerview.widget.RecyclerView;

import c2.F_2;

import com.google.android.material.carousel.CarouselLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CarouselDebugDecoration extends F_2 {
    public final List items;
    public final Paint paint;

    public CarouselDebugDecoration() {
        ArrayList arrayList = new ArrayList();
        this.items = Collections.unmodifiableList(arrayList);
        Paint paint = new Paint();
        this.paint = paint;
        paint.setStrokeWidth(5.0f);
        paint.setColor(-65281);
    }

    @Override
    public final void b(Canvas canvas, RecyclerView recyclerView) {
        // The resource width replaces the 5.0 set in the constructor every time b runs, so the
        // constructor value never reaches a drawn line.
        float currentPeekSpace = recyclerView.getResources().getDimension(2131099891);
        Paint paint = this.paint;
        paint.setStrokeWidth(currentPeekSpace);
        for (CarouselLineItem item : (List<CarouselLineItem>) this.items) {
            ThreadLocal threadLocal = t1.a_2.a;
            // Blend of magenta and blue, weighted fully towards magenta
            float ratio = 1.0f - 0.0f;
            // The first color has weight 0.0 and the second has ratio 1.0, so each channel reduces
            // to x*0 + y*1 = y, the second color's own channel.
            float alpha = Color.alpha(-16776961) * 0.0f + Color.alpha(-65281) * ratio;
            float red = Color.red(-16776961) * 0.0f + Color.red(-65281) * ratio;
            float green = Color.green(-16776961) * 0.0f + Color.green(-65281) * ratio;
            float blue = Color.blue(-16776961) * 0.0f + Color.blue(-65281) * ratio;
            paint.setColor(Color.argb((int) alpha, (int) red, (int) green, (int) blue));
            // When C0() is true, a vertical line at x = 0 runs from parent top to bottom;
            // otherwise a horizontal line at y = 0 runs from parent left to right. The layout
            // manager is cast on every use, so any other manager type throws ClassCastException.
            if (((CarouselLayoutManager) recyclerView.getLayoutManager()).C0()) {
                float top = ((CarouselLayoutManager) recyclerView.getLayoutManager()).q.getParentTop();
                float bottom = ((CarouselLayoutManager) recyclerView.getLayoutManager()).q.getParentBottom();
                canvas.drawLine(0.0f, top, 0.0f, bottom, paint);
            } else {
                canvas.drawLine(((CarouselLayoutManager) recyclerView.getLayoutManager()).q.getParentLeft(), 0.0f,
                        ((CarouselLayoutManager) recyclerView.getLayoutManager()).q.getParentRight(), 0.0f, paint);
            }
        }
    }
}
