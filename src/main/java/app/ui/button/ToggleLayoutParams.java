/*
 * Subclasses LinearLayout.LayoutParams and adds no fields. Each constructor passes its arguments
 * straight to the matching superclass constructor. Together they cover an explicit width and
 * height, XML attributes, and copying from generic, margin or linear layout params.
 */
package app.ui.button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public final class ToggleLayoutParams extends LinearLayout.LayoutParams
{
    public ToggleLayoutParams(final int n, final int n2) {
        super(n, n2);
    }
    
    public ToggleLayoutParams(final Context context, final AttributeSet set) {
        super(context, set);
    }
    
    public ToggleLayoutParams(final ViewGroup.LayoutParams layoutParams) {
        super(layoutParams);
    }
    
    public ToggleLayoutParams(final ViewGroup.MarginLayoutParams marginLayoutParams) {
        super(marginLayoutParams);
    }
    
    public ToggleLayoutParams(final LinearLayout.LayoutParams linearLayoutParams) {
        super(linearLayoutParams);
    }
}
