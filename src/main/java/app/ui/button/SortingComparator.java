/*
 * Compares two objects by one of three strategies chosen by kind, and source holds what that
 * strategy needs. Kind 0 orders buttons in a toggle group. Kind 1 calls a two-argument block that
 * returns a Number. Any other kind tries an array of selectors in turn.
 */
package app.ui.button;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import java.util.Comparator;

import app.ui.text.TextUtils2;

import kotlin.jvm.functions.Function1;

import callback.CoroutineBlock;

public final class SortingComparator implements Comparator
{
    public final int kind;
    
    public final Object source;
    
    public SortingComparator(final int kind, final Object source) {
        this.kind = kind;
        this.source = source;
    }
    
    @Override
    public final int compare(final Object o, final Object o2) {
        switch (this.kind) {
            default: {
                // The first selector that tells the two apart decides the order.
                final Function1[] array = (Function1[])this.source;
                final int length = array.length;
                int i = 0;
                int result = 0;
                while (i < length) {
                    // Each selector is applied to both objects, and the results are compared as
                    // Comparables.
                    final int comparison = TextUtils2.compareValues((Comparable)array[i].invoke(o), (Comparable)array[i].invoke(o2));
                    if (comparison != 0) {
                        result = comparison;
                        break;
                    }
                    ++i;
                }
                // When every selector ties, or the array is empty, the result is 0 and the objects
                // count as equal.
                return result;
            }
            case 1: {
                // The block may return any Number, and intValue truncates a fractional result.
                return ((Number)((CoroutineBlock)this.source).invoke((Object)o, (Object)o2)).intValue();
            }
            case 0: {
                final MaterialButtonToggleGroup source = (MaterialButtonToggleGroup)this.source;
                final MaterialButton materialButton = (MaterialButton)o;
                final MaterialButton materialButton2 = (MaterialButton)o2;
                int result;
                // Buttons are ordered by the u flag first, then by pressed state, then by child
                // index. Boolean order puts false before true. For example, two unpressed buttons,
                // both with u false, at indexes 3 and 1 compare as positive, so index 1 sorts
                // first.
                final int checkedOrder = result = Boolean.valueOf(materialButton.u).compareTo(materialButton2.u);
                if (checkedOrder == 0) {
                    result = Boolean.valueOf(materialButton.isPressed()).compareTo(materialButton2.isPressed());
                    if (result == 0) {
                        result = Integer.compare(source.indexOfChild(materialButton), source.indexOfChild(materialButton2));
                    }
                }
                return result;
            }
        }
    }
}
