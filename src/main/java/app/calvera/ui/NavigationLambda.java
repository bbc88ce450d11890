/*
 * Maps each kind to one screen and opens it through the activity held as context. Kinds 0, 1 and 2
 * show a CalveraPurchaseFragment, a CalveraAboutFragment and a privacy page. Kinds 3, 4 and 5 show
 * a DictionaryPageFragment, a PurchaseFragment and an AboutFragment, and any other kind shows the
 * privacy page through IndexFragmentFactory. A new fragment is created on every invoke, and the
 * result is always kotlin.Unit.INSTANCE.
 */
package app.calvera.ui;

import android.content.Context;

import com.zalleren.android.ui.calvera.CalveraMainActivity;
import com.zalleren.android.ui.lansano.LansanoMainActivity;
import app.iap.CalveraPurchaseFragment;
import app.iap.PurchaseFragment;
import app.lansano.ui.AboutFragment;
import app.lansano.ui.DictionaryPageFragment;
import app.lansano.ui.IndexFragment;
import app.lansano.ui.IndexFragmentFactory;

/**
 * Opens one screen per kind. Kinds 0 to 2 need a CalveraMainActivity context, and kind 3 and above
 * need a LansanoMainActivity.
 */
public final class NavigationLambda implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    public final int kind;
    public final Context context;

    /**
     * context is stored as given. Its type is only checked when invoke runs, not at construction.
     */
    public NavigationLambda(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final kotlin.Unit invoke() {
        int kind = this.kind;
        kotlin.Unit result = kotlin.Unit.INSTANCE;
        // Both holders start null and are set only by the instanceof checks below. A null context,
        // or a context of the other activity type, makes the call do nothing and still return
        // result.
        CalveraMainActivity calveraActivity = null;
        LansanoMainActivity lansanoActivity = null;
        Context context = this.context;
        switch (kind) {
            case 0:
                if (context instanceof CalveraMainActivity) {
                    calveraActivity = (CalveraMainActivity) context;
                }
                if (calveraActivity != null) {
                    CalveraPurchaseFragment.Companion.getClass();
                    // Each invoke passes a fresh CalveraPurchaseFragment to showFragment, so
                    // repeated calls never reuse an instance.
                    CalveraPurchaseFragment purchase = new CalveraPurchaseFragment();
                    CalveraMainActivity.Companion companion = CalveraMainActivity.Companion;
                    calveraActivity.showFragment(purchase);
                }
                return result;
            case 1:
                if (context instanceof CalveraMainActivity) {
                    calveraActivity = (CalveraMainActivity) context;
                }
                if (calveraActivity != null) {
                    CalveraAboutFragment.Companion.getClass();
                    // Each invoke creates a new CalveraAboutFragment, shown with the one-argument
                    // showFragment.
                    CalveraAboutFragment aboutFragment = new CalveraAboutFragment();
                    CalveraMainActivity.Companion companion = CalveraMainActivity.Companion;
                    calveraActivity.showFragment(aboutFragment);
                }
                return result;
            case 2:
                if (context instanceof CalveraMainActivity) {
                    calveraActivity = (CalveraMainActivity) context;
                }
                if (calveraActivity != null) {
                    CalveraFragment2.Companion.getClass();
                    // Kind 2 and default both open "publish/privacy.html", through the Calvera and
                    // Lansano fragment types respectively.
                    CalveraFragment2 fragment = IndexFragments.newInstance("publish/privacy.html");
                    CalveraMainActivity.Companion companion = CalveraMainActivity.Companion;
                    calveraActivity.showFragment(fragment);
                }
                return result;
            case 3:
                if (context instanceof LansanoMainActivity) {
                    lansanoActivity = (LansanoMainActivity) context;
                }
                if (lansanoActivity != null) {
                    DictionaryPageFragment.Companion.getClass();
                    // DictionaryPageFragment is built with no arguments, unlike the default
                    // branch, which passes a path to IndexFragmentFactory.
                    DictionaryPageFragment fragment = new DictionaryPageFragment();
                    LansanoMainActivity.Companion companion = LansanoMainActivity.Companion;
                    // Lansano screens are always shown with true and false, while Calvera screens
                    // use the one-argument showFragment.
                    lansanoActivity.showFragment(fragment, true, false);
                }
                return result;
            case 4:
                if (context instanceof LansanoMainActivity) {
                    lansanoActivity = (LansanoMainActivity) context;
                }
                if (lansanoActivity != null) {
                    PurchaseFragment.Companion.getClass();
                    // Kind 4 builds PurchaseFragment, a different type from the
                    // CalveraPurchaseFragment of kind 0, and shows it on the Lansano activity.
                    PurchaseFragment purchase = new PurchaseFragment();
                    LansanoMainActivity.Companion companion = LansanoMainActivity.Companion;
                    lansanoActivity.showFragment(purchase, true, false);
                }
                return result;
            case 5:
                if (context instanceof LansanoMainActivity) {
                    lansanoActivity = (LansanoMainActivity) context;
                }
                if (lansanoActivity != null) {
                    AboutFragment.Companion.getClass();
                    // Kind 5 builds AboutFragment, a different type from the CalveraAboutFragment
                    // of kind 1.
                    AboutFragment aboutFragment = new AboutFragment();
                    LansanoMainActivity.Companion companion = LansanoMainActivity.Companion;
                    lansanoActivity.showFragment(aboutFragment, true, false);
                }
                return result;
            // Negative kinds and kinds above 5 all reach this branch.
            default:
                if (context instanceof LansanoMainActivity) {
                    lansanoActivity = (LansanoMainActivity) context;
                }
                if (lansanoActivity != null) {
                    IndexFragment.Companion.getClass();
                    // The path string is the same as in kind 2, so changing the privacy page
                    // location means editing both places.
                    IndexFragment fragment = IndexFragmentFactory.newInstance("publish/privacy.html");
                    LansanoMainActivity.Companion companion = LansanoMainActivity.Companion;
                    lansanoActivity.showFragment(fragment, true, false);
                }
                return result;
        }
    }
}
