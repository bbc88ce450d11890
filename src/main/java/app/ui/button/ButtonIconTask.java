/*
 * Sets a stored drawable as a MaterialButton's icon when run, so the change can be posted for
 * later. Both branches make the same call, so kind does not change the result.
 */
package app.ui.button;

import android.graphics.drawable.Drawable;

import com.google.android.material.button.MaterialButton;

public final class ButtonIconTask implements Runnable
{
    public final int kind;
    
    public final MaterialButton button;
    
    public final Drawable icon;
    
    public ButtonIconTask(final MaterialButton button, final Drawable icon, final int kind) {
        this.kind = kind;
        this.button = button;
        this.icon = icon;
    }
    
    @Override
    public final void run() {
        switch (this.kind) {
            default: {
                this.button.setIcon(this.icon);
                return;
            }
            case 0: {
                this.button.setIcon(this.icon);
                return;
            }
        }
    }
}
