/*
 * Renders the main Calvera screen as a two-argument callback that receives a composer and an int
 * flag word. The themed variant hands a fresh switchIndex 0 instance to AppUi.AppTheme. That inner
 * instance later calls CalveraScreens.MainScreen, so one invocation of the outer object yields
 * both the theme and the screen.
 */
package app.calvera.ui;

import app.iap.ContentLambda;
import app.ui.AppUi;
import com.zalleren.android.ui.calvera.CalveraMainActivity;

/**
 * Any non-zero switchIndex wraps a switchIndex 0 instance in AppUi.AppTheme. Case 0 draws
 * CalveraScreens.MainScreen with a mode 5 ContentLambda as its content. Both layers get the same
 * activity and viewModel.
 */
public final class CalveraScreenContentLambda implements Y3.d_2 {
    public final int switchIndex;
    public final CalveraMainActivity activity;
    public final CalveraHomeFragment viewModel;

    public CalveraScreenContentLambda(CalveraMainActivity activity, CalveraHomeFragment viewModel, int i6) {
        this.switchIndex = i6;
        this.activity = activity;
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.switchIndex) {
            case 0: {
                R.n_2 composer = (R.n_2) obj;
                // Drawing is skipped only when the flag word's low two bits equal 2 and
                // composer.C() returns true. For example, 6 & 3 = 2 may skip, while 7 & 3 = 3
                // always draws.
                if ((((Number) obj2).intValue() & 3) != 2 || !((R.s_2) composer).C()) {
                    CalveraHomeFragment viewModel = this.viewModel;
                    Z.d_2 content = Z.j.e(901978910, new ContentLambda(5, viewModel), composer);
                    CalveraScreens.MainScreen(this.activity, viewModel, content, composer, 384);
                } else {
                    ((R.s_2) composer).T();
                }
                break;
            }
            default: {
                R.n_2 composer = (R.n_2) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !((R.s_2) composer).C()) {
                    // The inner instance is built with index 0, so it takes the MainScreen branch
                    // instead of wrapping itself again.
                    AppUi.AppTheme(Z.j.e(-1217341433, new CalveraScreenContentLambda(this.activity, this.viewModel, 0), composer), composer, 48);
                } else {
                    ((R.s_2) composer).T();
                }
                break;
            }
        }
        return N3.G_2.a;
    }
}
