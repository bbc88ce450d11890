/*
 * When invoked, calls AppSettings.INSTANCE.setFontSize with the stored context and ScriptType,
 * then returns kotlin.Unit.INSTANCE. Both kind branches do the same, so kind does not change
 * behaviour.
 */
package app.calvera.ui;

import android.content.Context;
import app.calvera.theme.ScriptType;
import app.calvera.theme.AppSettings;

public final class ContextActionLambda implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    public final int kind;
    public final Context context;
    public final ScriptType dismissAction;

    public ContextActionLambda(Context context, ScriptType dismissAction, int kind) {
        this.kind = kind;
        // The constructor switch has only a default branch. Every kind value, including negative
        // ones, stores context and dismissAction the same way.
        switch (kind) {
            default:
                {
                    AppSettings settings = AppSettings.INSTANCE;
                    this.context = context;
                    this.dismissAction = dismissAction;
                    return;
                }
        }
    }

    @Override
    public final kotlin.Unit invoke() {
        int kind = this.kind;
        kotlin.Unit result = kotlin.Unit.INSTANCE;
        // Both fields are read once into locals before the switch, and setFontSize receives them
        // unchanged.
        ScriptType dismiss = this.dismissAction;
        Context context = this.context;
        switch (kind) {
            case 0:
                {
                    AppSettings settings = AppSettings.INSTANCE;
                    AppSettings.INSTANCE.setFontSize(context, dismiss);
                    return result;
                }
            default:
                {
                    AppSettings settings = AppSettings.INSTANCE;
                    AppSettings.INSTANCE.setFontSize(context, dismiss);
                    return result;
                }
        }
    }
}
