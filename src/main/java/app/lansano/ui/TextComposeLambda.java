package app.lansano.ui;

import app.ui.AppUi;
import com.zalleren.android.ui.lansano.LansanoMainActivity;

/**
 * Both variants compose AppUi.LansanoScreen with the same text and activity, so the variant does
 * not change the output. The flags argument is not stored.
 */
public final class TextComposeLambda implements Y3.d_2 {
    public final int variant;
    public final String text;
    public final LansanoMainActivity activity;

    public TextComposeLambda(String text, LansanoMainActivity activity, int flags, int variant) {
        this.variant = variant;
        this.text = text;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int variant = this.variant;
        R.n_2 composer = (R.n_2) composerArg;
        switch (variant) {
            case 0:
                {
                    // changedArg is ignored. changed is derived from 1 on every call.
                    int changed = R.z_2.r(1);
                    AppUi.LansanoScreen(text, this.activity, composer, changed);
                    break;
                }
            default:
                {
                    int changed = R.z_2.r(1);
                    AppUi.LansanoScreen(text, this.activity, composer, changed);
                    break;
                }
        }
        return N3.G_2.a;
    }
}
