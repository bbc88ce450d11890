/*
 * Re-invokes one of six composable functions with arguments captured at construction. invoke
 * treats its first argument as the R.n_2 composer and ignores the second. It switches on caseIndex
 * and casts receiver, arg1 and arg2 to the types that case expects. The stored changed value,
 * combined with bit 1 and passed through R.z_2.r, becomes the last argument. Every case returns
 * N3.G_2.a.
 */
package app.iap;

import app.calvera.model.LansanoSuggestItem;
import app.calvera.theme.ThemeColors;
import app.ui.ChatMessageViews;
import app.ui.text.ComposeUtils;

import kotlin.jvm.functions.Function1;

public final class ComposableUpdateLambda implements Y3.d_2 {
    public final int caseIndex;
    public final Object arg1;
    public final Object arg2;
    public final Object receiver;
    public final int changed;

    /**
     * caseIndex must agree with the receiver and argument types passed here, because invoke casts
     * them without checks and a mismatch throws ClassCastException.
     */
    public ComposableUpdateLambda(Object receiver, Object arg1, Object arg2, int changed, int caseIndex) {
        this.caseIndex = caseIndex;
        this.receiver = receiver;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int index = this.caseIndex;
        Object target = this.receiver;
        switch (index) {
            case 0:
                CalveraPurchaseFragment calveraPurchaseFragment = (CalveraPurchaseFragment) target;
                String str = (String) this.arg1;
                ThemeColors themeColors = (ThemeColors) this.arg2;
                R.n_2 composer = (R.n_2) composerArg;
                // Cases 0 and 1 take the same string and ThemeColors pair but call methods on
                // different fragment types.
                calveraPurchaseFragment.renderHintRow(str, themeColors, composer, R.z_2.r(this.changed | 1));
                return N3.G_2.a;
            case 1:
                PurchaseFragment purchaseFragment = (PurchaseFragment) target;
                String str2 = (String) this.arg1;
                ThemeColors themeColors2 = (ThemeColors) this.arg2;
                R.n_2 composer2 = (R.n_2) composerArg;
                purchaseFragment.drawOptionRow(str2, themeColors2, composer2, R.z_2.r(this.changed | 1));
                return N3.G_2.a;
            case 2:
                LansanoSuggestItem lansanoSuggestItem = (LansanoSuggestItem) target;
                Function1 function1 = (Function1) this.arg1;
                d0.r_2 modifier = (d0.r_2) this.arg2;
                R.n_2 composer4 = (R.n_2) composerArg;
                ChatMessageViews.MessageItem(lansanoSuggestItem, function1, modifier, composer4, R.z_2.r(this.changed | 1));
                return N3.G_2.a;
            case 3:
                androidx.lifecycle.u_2 owner = (androidx.lifecycle.u_2) target;
                T1.b_2 source = (T1.b_2) this.arg1;
                Function1 function12 = (Function1) this.arg2;
                ComposeUtils.attachEffect(owner, source, function12, (R.n_2) composerArg, R.z_2.r(this.changed | 1));
                return N3.G_2.a;
            case 4:
                Z.d_2 composableLambda = (Z.d_2) target;
                R.n_2 composer3 = (R.n_2) composerArg;
                // Here R.z_2.r is applied to changed first, and bit 1 is ORed onto its result.
                int flags = R.z_2.r(this.changed) | 1;
                composableLambda.c(this.arg1, this.arg2, composer3, flags);
                return N3.G_2.a;
            default:
                // The default branch covers every index other than 0–4; arg1 is passed uncast,
                // while arg2 must be a Z.d_2.
                a0.d_2 host = (a0.d_2) target;
                Z.d_2 composableLambda2 = (Z.d_2) this.arg2;
                R.n_2 composer5 = (R.n_2) composerArg;
                int flags2 = R.z_2.r(this.changed | 1);
                host.c(this.arg1, composableLambda2, composer5, flags2);
                return N3.G_2.a;
        }
    }
}
