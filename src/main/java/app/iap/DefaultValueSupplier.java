/*
 * Supplies a value without arguments, chosen by index. Depending on the index, the result is an
 * R.z_2.k holder of false, an R.t0_2 built from -1, a main-looper Handler, the current
 * AppSettings, the task store, the float 1.0, ThemeProvider.defaultColors, S0.m_2.a, N3.G_2.a or
 * null. Indexes 27 and 28 always throw. The R.t0_2 and Handler cases construct a new object on
 * every call, so a caller wanting one shared instance must keep its first result.
 */
package app.iap;

import app.calvera.AppContainer;
import app.calvera.theme.AppSettings;
import app.calvera.theme.DefaultFontScale;
import app.calvera.theme.ThemeProvider;
import app.calvera.ui.CalveraCompanion;
import app.calvera.ui.CalveraLocals;
import app.lansano.ui.ActivityFragmentHost;
import app.lansano.ui.CompositionLocals;
import app.lansano.ui.LansanoCompanion;
import com.zalleren.android.ui.calvera.CalveraMainActivity;
import com.zalleren.android.ui.lansano.LansanoMainActivity;

import android.os.Handler;
import android.os.Looper;

import startup.Startup;

public final /* synthetic */ class DefaultValueSupplier implements Y3.a_2 {
    public final /* synthetic */ int index;

    public /* synthetic */ DefaultValueSupplier(final int index) {
        this.index = index;
    }

    @Override
    public final Object invoke() {

        // Some cases read a static field only so that its class gets initialized.
        Object constant;
        switch(this.index) {
            case 0: {
                // Indexes 0 and 2 pass an autoboxed false cast to Object, while index 1 and the
                // others in its list pass Boolean.FALSE; R.z_2.k receives the same Boolean false
                // in every case.
                constant = R.z_2.k((Object)false);
                break;
            }
            case 6, 11, 21, 26: {
                // The -1L is widened from an int literal to long before R.t0_2 is constructed.
                // Indexes 6, 11, 21 and 26 each get a separate instance.
                constant = new R.t0_2(-1L);
                break;
            }
            case 4: {
                // Cases 4, 18, 19 and the default all return null; they differ only in which
                // static field they touch first.
                final R.k1_2 local = CalveraLocals.compositionLocal;
                constant = null;
                break;
            }
            case 18: {
                final R.k1_2 local = ActivityFragmentHost.compositionLocal;
                constant = null;
                break;
            }
            case 19: {
                final R.k1_2 local = CompositionLocals.compositionLocal;
                constant = null;
                break;
            }
            case 1, 7, 8, 9, 10, 22, 23, 24, 25: {
                constant = R.z_2.k(Boolean.FALSE);
                break;
            }
            case 14: {
                final R.D_2 local = DefaultFontScale.local;
                constant = 1.0F;
                break;
            }
            case 16: {
                final AppSettings settings = AppSettings.INSTANCE;
                constant = AppSettings.current();
                break;
            }
            case 17: {
                // Whatever requireTaskStore returns or throws passes straight to the caller
                // without any check.
                constant = AppContainer.requireTaskStore();
                break;
            }
            case 5: {
                final CalveraCompanion companion = CalveraMainActivity.Companion;
                // Cases 5 and 20 each return a new Handler bound to the main thread's looper, so
                // work posted to it runs on the main thread.
                constant = new Handler(Looper.getMainLooper());
                break;
            }
            case 20: {
                final LansanoCompanion companion = LansanoMainActivity.Companion;
                constant = new Handler(Looper.getMainLooper());
                break;
            }
            // Identical to case 16: touches AppSettings.INSTANCE, then returns
            // AppSettings.current().
            case 3: {
                final AppSettings settings = AppSettings.INSTANCE;
                constant = AppSettings.current();
                break;
            }
            case 2: {
                constant = R.z_2.k((Object)false);
                break;
            }
            case 12: {
                final int flag = Startup.flag;
                // Returns the N3.G_2.a singleton, not the flag; the flag is read and then
                // discarded.
                constant = N3.G_2.a;
                break;
            }
            case 27:

                final String s = "Unexpected call to default provider";

                // R.t_2.d receives the message before the J0.e_2 is thrown, so the throw is
                // reached only if that call returns normally.
                R.t_2.d(s);

                throw new J0.e_2();
            case 28:
                final String message = "CompositionLocal LocalLifecycleOwner not present";
                // Calling toString on a String returns that same string, so the exception carries
                // the message unchanged.
                throw new IllegalStateException(message.toString());
            case 15:
                S0.m_2.Companion.getClass();
                constant = S0.m_2.a;
                break;
            case 13:
                constant = ThemeProvider.defaultColors;
                break;
            // Every index from 0 to 28 has its own case, so only a negative index or one above 28
            // ends here and yields null.
            default: {
                final R.D_2 local = Z1.a_2.a;
                constant = null;
                break;
            }
        }
        return constant;
    }
}
