/*
 * Runs one navigation step on a CalveraMainNavigator that may be null. Kind 1 passes a new
 * CalveraFragment to onEntryOpened, and every other kind calls onBack.
 */
package app.calvera.ui;

import com.zalleren.android.ui.calvera.CalveraMainActivity;

public final class NullableActionLambda implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    public final int kind;
    public final CalveraMainNavigator host;

    public NullableActionLambda(CalveraMainNavigator host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final kotlin.Unit invoke() {
        int kind = this.kind;
        kotlin.Unit result = kotlin.Unit.INSTANCE;
        CalveraMainNavigator navigator = this.host;
        switch (kind) {
            case 0:
                // A null host makes every kind a no-op that still returns kotlin.Unit.INSTANCE.
                if (navigator != null) {
                    navigator.onBack();
                }
                return result;
            case 1:
                if (navigator != null) {
                    CalveraFragment.Companion.getClass();
                    // Builds a new CalveraFragment on every call and shows it through the host's
                    // activity.
                    CalveraFragment fragment = new CalveraFragment();
                    CalveraMainActivity.Companion companion = CalveraMainActivity.Companion;
                    navigator.onEntryOpened(fragment);
                }
                return result;
            // Default repeats kind 0, so any unrecognised kind also calls onBack.
            default:
                if (navigator != null) {
                    navigator.onBack();
                }
                return result;
        }
    }
}
