package app.calvera.ui;

import com.zalleren.android.ui.calvera.CalveraMainActivity;

/**
 * A null host turns every kind into a no-op that still returns the unit result.
 */
public final class NullableActionLambda implements Y3.a_2 {
    public final int kind;
    public final CalveraMainNavigator host;

    public NullableActionLambda(CalveraMainNavigator host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        N3.G_2 result = N3.G_2.a;
        CalveraMainNavigator navigator = this.host;
        switch (kind) {
            case 0:
                // Kinds 0 and default both go back through the navigator.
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
                    CalveraMainActivity activity = navigator.activity;
                    CalveraCompanion companion = CalveraMainActivity.Companion;
                    activity.showFragment(fragment);
                }
                return result;
            default:
                if (navigator != null) {
                    navigator.onBack();
                }
                return result;
        }
    }
}
