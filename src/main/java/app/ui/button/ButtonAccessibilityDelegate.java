/*
 * Fills accessibility events and node info for several Material widgets from one class. The kind
 * passed to the constructor picks a switch branch in each override, and target is cast to the type
 * that branch expects. Each node-info branch first lets the inherited originalDelegate populate
 * the node. It then adds a collection position, checkable or checked flags, a role-description
 * extra, or a labeled action.
 */
package app.ui.button;

import android.content.res.Resources;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.internal.NavigationMenuItemView;

import app.ui.accessibility.AccessibilityDelegateBase;
import app.ui.nodeinfo.NodeAction;
import app.ui.nodeinfo.NodeInfoWrapper;

/** An accessibility delegate shared by several views; {@code kind} selects which view it serves. */
public final class ButtonAccessibilityDelegate extends AccessibilityDelegateBase {
  public final Object target;
  public final int kind;

  /**
   * kind and target must agree, or the casts in the overrides throw ClassCastException: kind 0
   * needs a MaterialButtonToggleGroup, 1 a CheckableImageButton, 2 a NavigationMenuItemView, and
   * any other value the datepicker k type.
   */
  public ButtonAccessibilityDelegate(int kind, Object target) {
    super();
    this.kind = kind;
    this.target = target;
  }

  /**
   * Only kind 1 adds to the event, copying the button's d value into the checked flag after the
   * default initialization; every other kind gets the base behavior alone.
   */
  @Override
  public void onInitializeAccessibilityEvent(View view, AccessibilityEvent event) {
    switch (kind) {
      case 1:
        super.onInitializeAccessibilityEvent(view, event);
        CheckableImageButton v = (CheckableImageButton) target;
        event.setChecked(v.d);
        return;
      default:
        super.onInitializeAccessibilityEvent(view, event);
        return;
    }
  }

  @Override
  public final void onInitializeAccessibilityNodeInfo(View host, NodeInfoWrapper info) {
    View.AccessibilityDelegate delegate = this.originalDelegate;

    switch (kind) {
      // Reports the host as a single-row collection item whose column is its position among the
      // group's buttons, with the host's u value as the selected flag.
      case 0:
        delegate.onInitializeAccessibilityNodeInfo(host, info.nodeInfo);
        MaterialButtonToggleGroup g = (MaterialButtonToggleGroup) target;
        int row = 0;
        int column = -1;
        if (host instanceof MaterialButton) {
          int visibleButtonIndex = 0;
          // Walks the children in order, counting MaterialButton children that are not GONE until
          // the host is reached. Example: children A, B (GONE), C with host C give column 1; a
          // host not found among the children leaves column at -1.
          for (int i = 0; i < g.getChildCount(); i++) {
            if (g.getChildAt(i) == host) {
              // Only visible buttons are counted for the column.
              column = visibleButtonIndex;
              break;
            } else if (g.getChildAt(i) instanceof MaterialButton
                && g.getChildAt(i).getVisibility() != View.GONE) {
              visibleButtonIndex++;
            }
          }
        }
        info.nodeInfo.setCollectionItemInfo(
            AccessibilityNodeInfo.CollectionItemInfo.obtain(
                row,
                1,
                column,
                1,
                false,
                ((MaterialButton) host).u));
        return;
      // Copies the button's e and d values into the node's checkable and checked states.
      case 1:
        delegate.onInitializeAccessibilityNodeInfo(host, info.nodeInfo);
        CheckableImageButton cb = (CheckableImageButton) target;
        info.nodeInfo.setCheckable(cb.e);
        info.nodeInfo.setChecked(cb.d);
        return;
      // Sets checkable from the item's x value and puts a role-description string, read from the
      // item's resources, into the node's extras.
      case 2:
        delegate.onInitializeAccessibilityNodeInfo(host, info.nodeInfo);
        NavigationMenuItemView item = (NavigationMenuItemView) target;
        info.nodeInfo.setCheckable(item.x);
        Resources res = item.getResources();
        info.nodeInfo.getExtras().putCharSequence("AccessibilityNodeInfo.roleDescription", res.getString(2131689600));
        return;
      // Adds an action with id 16 whose label is one of two strings fetched through o(...), chosen
      // by whether e0 reports visibility 0.
      default:
        delegate.onInitializeAccessibilityNodeInfo(host, info.nodeInfo);
        com.google.android.material.datepicker.k calendarDelegate = (com.google.android.material.datepicker.k) target;
        String toggleVisibilityText;
        if (calendarDelegate.e0.getVisibility() == 0) {
          toggleVisibilityText = calendarDelegate.o(2131689779);
        } else {
          toggleVisibilityText = calendarDelegate.o(2131689776);
        }
        info.addAction(new NodeAction(16, toggleVisibilityText));
    }
  }
}
