/*
 * Holds an int value and a target, and applies the value to that target when run. The kind picks
 * the action: 0 sets a MaterialButton's icon size, 1 gives the value to an IntConsumer, 2 passes
 * it with its view to a SideSheetBehavior, and any other kind reports it to a ResultListener's
 * onFailure. The target must have the type that its kind expects, or run throws
 * ClassCastException.
 */
package app.ui.button;

import android.view.View;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.sidesheet.SideSheetBehavior;

import font.ResultListener;

import java.lang.ref.Reference;
import java.util.function.IntConsumer;

public final class ButtonConfigTask implements Runnable
{
    /**
     * Picks the branch in run and fixes the type that target is cast to.
     */
    public final int kind;
    
    public final Object target;
    
    public final int value;
    
    public ButtonConfigTask(final int value, final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }
    
    @Override
    public final void run() {
        switch (this.kind) {
            default: {
                ((ResultListener)this.target).onFailure(this.value);
                return;
            }

            case 0:
                ((MaterialButton)this.target).setIconSize(this.value);
                return;
            case 2:
                final SideSheetBehavior sideSheetBehavior = (SideSheetBehavior)this.target;
                // The view is held through a reference that may be null or cleared. In either case
                // the call is skipped and the value is dropped.
                final Reference viewReference = sideSheetBehavior.p;
                View view = null;
                if (viewReference != null) {
                    view = (View)viewReference.get();
                }
                if (view != null) {
                    sideSheetBehavior.t(view, this.value, false);
                }
                return;
            case 1:
                ((IntConsumer)this.target).accept(this.value);
                return;
        }
    }
}
