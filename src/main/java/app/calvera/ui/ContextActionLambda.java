package app.calvera.ui;

import android.content.Context;
import app.calvera.theme.ScriptType;
import app.calvera.theme.AppSettings;

public final class ContextActionLambda implements Y3.a_2 {
    public final int kind;
    public final Context context;
    public final ScriptType dismissAction;

    public ContextActionLambda(Context context, ScriptType dismissAction, int kind) {
        this.kind = kind;
        // The switch has only a default arm, so the fields are stored for every kind.
        switch (kind) {
            default:
                {
                    AppSettings settings = AppSettings.instance;
                    this.context = context;
                    this.dismissAction = dismissAction;
                    return;
                }
        }
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        N3.G_2 result = N3.G_2.a;
        ScriptType dismiss = this.dismissAction;
        Context context = this.context;
        // Both arms call setFontSize with the same context and dismissAction, so kind does not
        // change behavior.
        switch (kind) {
            case 0:
                {
                    AppSettings settings = AppSettings.instance;
                    AppSettings.setFontSize(context, dismiss);
                    return result;
                }
            default:
                {
                    AppSettings settings = AppSettings.instance;
                    AppSettings.setFontSize(context, dismiss);
                    return result;
                }
        }
    }
}
