/*
 * Builds and updates a MaterialButton's background. The background is a RippleDrawable whose
 * content is an InsetDrawable around a two-layer LayerDrawable, with the stroke layer at index 0
 * and the fill layer at index 1, and whose mask is a separate white shape. Shape, color, stroke
 * and inset settings live in public fields. rebuildBackground turns them into fresh drawables,
 * while updateShapeAppearance and updateStrokeColor push changed fields into the existing layers.
 * getMaterialShape depends on that exact nesting to find the layers, so the update methods do
 * nothing until rebuildBackground has installed rippleDrawable.
 */
package app.ui.button;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.focus.FocusRingDrawable;

import app.ui.ChatMessageViews;
import app.ui.motion.CornerSpring;
import app.ui.ripple.RippleColors;
import app.ui.shape.ButtonTarget;
import app.ui.shape.ShapeBackgroundDrawable;
import app.ui.shape.ShapeDrawableState;
import app.ui.shape.ShapeModel;
import app.ui.text.ToggleStateUtils;

import java.lang.ref.WeakReference;

public final class MaterialButtonHelper {
  public final MaterialButton button;

  /**
   * Shape model given to the fill, stroke and mask shapes on every rebuild and reapplied in place
   * by updateShapeAppearance.
   */
  public ShapeModel shapeAppearanceModel;

  public ShapeOverlay shapeAppearanceOverlay;

  /**
   * Inset of the layered background from each button edge; setInsets also adds the change in each
   * inset to the button's padding.
   */
  public int insetLeft;
  public int insetRight;
  public int insetTop;
  public int insetBottom;

  public int cornerRadius;
  public int strokeWidth;
  /**
   * Passed to setCornerSpring on the fill, stroke and mask shapes whenever it is non-null; null
   * leaves each shape's own default.
   */
  public CornerSpring fillColor;

  /**
   * Stroke color for the fill layer; it is compared by reference, so a new but equal
   * ColorStateList still triggers a state refresh.
   */
  public ColorStateList strokeColor;
  /**
   * Passed through RippleColors.sanitize before the RippleDrawable is built.
   */
  public ColorStateList rippleColor;
  /**
   * Applied to the fill layer only; tintMode is applied only when non-null.
   */
  public ColorStateList tintList;
  public PorterDuff.Mode tintMode;
  public boolean checked;
  // When set, the outer stroke layer is drawn in a color resolved from the theme.
  public boolean useThemeTint = false;

  /**
   * Background currently installed on the button; it stays null until the first rebuild.
   */
  public RippleDrawable rippleDrawable;
  public ShapeBackgroundDrawable rippleMask;
  /**
   * Passed to setElevation on the fill layer after each rebuild.
   */
  public int alpha;

  /**
   * While false, setInsets rebuilds the whole background; once true, new insets are only stored
   * and reflected in the padding.
   */
  public boolean initialized = false;
  public boolean pendingUpdate = false;
  public boolean shouldApplyInsets = true;

  public MaterialButtonHelper(MaterialButton button, ShapeModel shapeAppearanceModel) {
    this.button = button;
    this.shapeAppearanceModel = shapeAppearanceModel;
  }

  /**
   * forceRead true returns the stroke layer (index 0) and false the fill layer (index 1), and both
   * return null before the first rebuild. The casts assume the structure built by
   * rebuildBackground, so a ripple built any other way throws ClassCastException.
   */
  public final ShapeBackgroundDrawable getMaterialShape(boolean forceRead) {
    if (rippleDrawable != null && rippleDrawable.getNumberOfLayers() > 0) {
      return ((ShapeBackgroundDrawable)
          ((LayerDrawable) ((InsetDrawable) rippleDrawable.getDrawable(0)).getDrawable())
              .getDrawable(!forceRead ? 1 : 0));
    }
    return null;
  }

  /**
   * Stores new insets and shifts the button's padding by the change.
   */
  public final void setInsets(int insetLeft, int insetTop, int insetRight, int insetBottom) {
    // Padding is read before the insets change so the delta can be applied to the current values.
    // Example: paddingTop 10, old insetTop 6 and new insetTop 4 give paddingTop 8.
    int paddingStart = button.getPaddingStart();

    int paddingTop = button.getPaddingTop();

    int paddingEnd = button.getPaddingEnd();

    int paddingBottom = button.getPaddingBottom();

    int oldInsetLeft = this.insetLeft;
    int oldInsetTop = this.insetTop;
    int oldInsetRight = this.insetRight;
    int oldInsetBottom = this.insetBottom;
    this.insetLeft = insetLeft;
    this.insetTop = insetTop;
    this.insetRight = insetRight;
    this.insetBottom = insetBottom;
    if (!initialized) {
      rebuildBackground();
    }

    button.setPaddingRelative(paddingStart + insetLeft - oldInsetLeft,
        paddingTop + insetTop - oldInsetTop,
        paddingEnd + insetRight - oldInsetRight,
        paddingBottom + insetBottom - oldInsetBottom);
  }

  public final void rebuildBackground() {
    // Fill layer: carries the tint plus the configured stroke width and strokeColor.
    ShapeBackgroundDrawable fillDrawable = new ShapeBackgroundDrawable(shapeAppearanceModel);
    if (fillColor != null) {
      fillDrawable.setCornerSpring(fillColor);
    }

    if (shapeAppearanceOverlay != null) {
      fillDrawable.overlay = shapeAppearanceOverlay;
    }
    Context context = button.getContext();
    fillDrawable.initializeElevationOverlay(context);
    fillDrawable.setTintList(tintList);
    if (tintMode != null) {
      fillDrawable.setTintMode(tintMode);
    }

    fillDrawable.state.strokeWidth = strokeWidth;
    fillDrawable.invalidateSelf();
    ShapeDrawableState fillState = fillDrawable.state;
    // onStateChange runs only when the reference differs, making the drawable resolve the new
    // color list against its current state.
    if (fillState.strokeColor != strokeColor) {
      fillState.strokeColor = strokeColor;
      fillDrawable.onStateChange(fillDrawable.getState());
    }

    // Stroke layer: transparent fill and the same stroke width. Its stroke color is resolved from
    // the theme attribute when useThemeTint is set, and is transparent otherwise.
    ShapeBackgroundDrawable strokeDrawable = new ShapeBackgroundDrawable(shapeAppearanceModel);
    if (fillColor != null) {
      strokeDrawable.setCornerSpring(fillColor);
    }
    strokeDrawable.setTint(Color.TRANSPARENT);
    int strokeColorInt =
        useThemeTint
            ? ChatMessageViews.resolveColor(button.getContext(), ToggleStateUtils.resolveAttribute(button, 2130903344))
            : Color.TRANSPARENT;
    strokeDrawable.state.strokeWidth = strokeWidth;
    strokeDrawable.invalidateSelf();
    ColorStateList themeStrokeColor = ColorStateList.valueOf(strokeColorInt);
    ShapeDrawableState strokeState = strokeDrawable.state;
    if (strokeState.strokeColor != themeStrokeColor) {
      strokeState.strokeColor = themeStrokeColor;
      strokeDrawable.onStateChange(strokeDrawable.getState());
    }

    // Communicate the mask to ripple. Ripple will use it to clip the expansion animation.
    rippleMask = new ShapeBackgroundDrawable(shapeAppearanceModel);
    if (fillColor != null) {
      rippleMask.setCornerSpring(fillColor);
    }
    rippleMask.setTint(Color.WHITE);

    ColorStateList maskedRippleColor = RippleColors.sanitize(rippleColor);
    // The stroke layer sits beneath the fill layer, and getMaterialShape relies on this order when
    // it picks index 0 or 1.
    InsetDrawable rippleBackground =
        new InsetDrawable(
            new LayerDrawable(new Drawable[] {strokeDrawable, fillDrawable}),
            insetLeft,
            insetTop,
            insetRight,
            insetBottom);

    // The three-argument RippleDrawable constructor registers the mask under android.R.id.mask,
    // which updateShapeAppearance looks up later.
    rippleDrawable =
        new RippleDrawable(
            maskedRippleColor, rippleBackground, rippleMask);
    FocusRingDrawable.e(context, rippleDrawable, null);
    // After the background is replaced, the fill layer's elevation and drawable state are synced
    // from the button, since the new drawables start in their default state.
    button.setInternalBackground(rippleDrawable);

    ShapeBackgroundDrawable materialShape = getMaterialShape(false);
    if (materialShape != null) {
      materialShape.setElevation(alpha);
      materialShape.setState(button.getDrawableState());
    }

    // Runs after the background is installed so the focus-ring search sees the new drawable tree.
    updateFocusRing();
  }

  /**
   * Reapplies shapeAppearanceModel and the corner spring to the fill layer, stroke layer and
   * ripple mask in place, without recreating drawables or touching colors.
   */
  public final void updateShapeAppearance() {
    ShapeBackgroundDrawable materialShapeRipple = getMaterialShape(false);
    if (materialShapeRipple != null) {
      materialShapeRipple.applyShapeModel(shapeAppearanceModel);
      if (fillColor != null) {
        materialShapeRipple.setCornerSpring(fillColor);
      }
    }
    ShapeBackgroundDrawable materialShapeStroke = getMaterialShape(true);
    if (materialShapeStroke != null) {
      materialShapeStroke.applyShapeModel(shapeAppearanceModel);
      if (fillColor != null) {
        materialShapeStroke.setCornerSpring(fillColor);
      }
    }
    if (rippleDrawable != null) {
      ButtonTarget rippleShape =
          rippleDrawable.findDrawableByLayerId(android.R.id.mask) instanceof ButtonTarget
              ? (ButtonTarget)
                  rippleDrawable.findDrawableByLayerId(android.R.id.mask)
              : null;

      if (rippleShape != null) {
        if (rippleShape instanceof ShapeBackgroundDrawable) {
          ((ShapeBackgroundDrawable) rippleShape).applyShapeModel(shapeAppearanceModel);
          if (fillColor != null) {
            ((ShapeBackgroundDrawable) rippleShape).setCornerSpring(fillColor);
          }
        } else {
          // A mask that is a ButtonTarget but not a ShapeBackgroundDrawable receives only
          // shapeAppearanceModel.getDefaultShape(); a mask that is not a ButtonTarget is left
          // unchanged.
          rippleShape.setShapeAppearanceModel(shapeAppearanceModel.getDefaultShape());
        }
      }
    }
  }

  /**
   * Pushes strokeWidth and strokeColor into the fill layer, and the theme or transparent stroke
   * color into the stroke layer. The stroke layer is touched only when the fill layer exists,
   * which the two-layer structure makes the same condition.
   */
  public final void updateStrokeColor() {
    ShapeBackgroundDrawable materialShapeRipple = getMaterialShape(false);
    ShapeBackgroundDrawable materialShapeStroke = getMaterialShape(true);
    if (materialShapeRipple != null) {
      float strokeWidth = this.strokeWidth;
      ColorStateList strokeColor = this.strokeColor;
      materialShapeRipple.state.strokeWidth = strokeWidth;
      materialShapeRipple.invalidateSelf();
      ShapeDrawableState rippleState = materialShapeRipple.state;
      if (rippleState.strokeColor != strokeColor) {
        rippleState.strokeColor = strokeColor;
        materialShapeRipple.onStateChange(materialShapeRipple.getState());
      }

      if (materialShapeStroke != null) {
        float strokeWidth2 = this.strokeWidth;

        int strokeColorInt =
            useThemeTint
                ? ChatMessageViews.resolveColor(button.getContext(), ToggleStateUtils.resolveAttribute(button, 2130903344))
                : Color.TRANSPARENT;
        materialShapeStroke.state.strokeWidth = strokeWidth2;
        materialShapeStroke.invalidateSelf();
        ColorStateList themeStrokeColor = ColorStateList.valueOf(strokeColorInt);
        ShapeDrawableState strokeState = materialShapeStroke.state;
        if (strokeState.strokeColor != themeStrokeColor) {
          strokeState.strokeColor = themeStrokeColor;
          materialShapeStroke.onStateChange(materialShapeStroke.getState());
        }
      }
    }
  }

  // Points the focus ring found in the button's background, if any, at the fill shape.
  private void updateFocusRing() {
    ShapeBackgroundDrawable materialShape = getMaterialShape(false);

    // RippleDrawable is a LayerDrawable, so the ripple installed by rebuildBackground is searched
    // layer by layer in the last branch, and only the first FocusRingDrawable found is updated.
    Drawable buttonBackground = button.getBackground();
    FocusRingDrawable focusRemoteDrawable = null;

    if (buttonBackground instanceof FocusRingDrawable) {
      focusRemoteDrawable = (FocusRingDrawable) buttonBackground;
    } else if (buttonBackground instanceof DrawableWrapper
        && ((DrawableWrapper) buttonBackground).getDrawable() instanceof FocusRingDrawable) {
      focusRemoteDrawable =
          (FocusRingDrawable)
              ((DrawableWrapper) buttonBackground).getDrawable();
    } else if (buttonBackground instanceof LayerDrawable) {
      for (int i = 0; i < ((LayerDrawable) buttonBackground).getNumberOfLayers(); i++) {
        Drawable currentLayer = ((LayerDrawable) buttonBackground).getDrawable(i);
        if (currentLayer instanceof FocusRingDrawable) {
          focusRemoteDrawable = (FocusRingDrawable) currentLayer;
          break;
        }
      }
    }

    // The weak reference leaves the fill shape's lifetime to the background that owns it; when no
    // fill shape exists, a reference to null is stored.
    if (focusRemoteDrawable != null) {
      focusRemoteDrawable.h =
          new WeakReference<>(materialShape);
    }
  }
}
