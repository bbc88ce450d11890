/*
 * Exposes a MaterialButton float property to the animation framework. readValue and writeValue
 * cast the target to MaterialButton and hand the work to MaterialButton's static helpers.
 */
package app.ui.button;

import animation.FloatAccessor;
import widget.ButtonTarget;

import com.google.android.material.button.MaterialButton;

public final class ButtonCornerHelper extends FloatAccessor
{
    @Override
    public final float readValue(ButtonTarget target) {
        MaterialButton button = (MaterialButton) target;

        return MaterialButton.b(button);
    }

    @Override
    public final void writeValue(ButtonTarget target, float size) {
        MaterialButton button = (MaterialButton) target;

        MaterialButton.c(button, size);
    }
}
