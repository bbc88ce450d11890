/*
 * Routes one two-argument callback to the content method of whichever screen object it holds, with
 * switchIndex deciding both the cast and the call. Most indexes call that screen's content method
 * with 0 and the composer. Indexes 6 and 11 instead read an integer state from the owner and wrap
 * a ThemedContentLambda in AppUi.AppTheme. Every numbered case shares a skip check on the second
 * argument's low two bits. The default case uses Q in place of that check and never draws.
 */
package app.iap;

import app.calvera.ui.CalveraAboutFragment;
import app.calvera.ui.CalveraFragment;
import app.calvera.ui.CalveraFragment2;
import app.calvera.ui.CalveraHomeFragment;
import app.calvera.ui.CalveraHomeFragment2;
import app.calvera.ui.CalveraStoreFragment;
import app.lansano.ui.AboutFragment;
import app.lansano.ui.DictionaryPageFragment;
import app.lansano.ui.HomeFragment;
import app.lansano.ui.IndexFragment;
import app.lansano.ui.LansanoResultFragment;

public final /* synthetic */ class ContentLambda implements Y3.d_2 {
    /**
     * 0 calls IapPurchaseFragment.IapContent, 1 CalveraAboutFragment.AboutContent, 2
     * CalveraStoreFragment.StoreContent, 3 CalveraFragment.CalveraContent, 4
     * CalveraFragment2.RenderContent, 5 CalveraHomeFragment.Content, 7 AboutFragment.AboutContent,
     * 8 DictionaryPageFragment.composeContent, 9 IndexFragment.composeContent and 10
     * LansanoResultFragment.Content.
     */
    public final /* synthetic */ int switchIndex;
    /**
     * Typed Object because one class serves unrelated screen types. The index given at
     * construction must match the owner's real type, or invoke throws ClassCastException when the
     * cast is reached.
     */
    public final Object owner;

    public /* synthetic */ ContentLambda(final int n, final Object owner) {
        this.switchIndex = n;
        this.owner = owner;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {


        switch(switchIndex) {
            case 0 :
                {
                    final R.n_2 composer = (R.n_2) o;
                    final int n = ((Number) o2).intValue();
                    // The body is skipped only when both conditions hold: the low two bits of the
                    // second argument equal 2 (for example 2, 6 or 10), and C() on the composer
                    // returns true. In that case T() is called and N3.G_2.a is returned without
                    // drawing.
                    if ((n & 0x3) == 2) {
                        final R.s_2 composerImpl = (R.s_2)composer;
                        if (composerImpl.C()) {
                            composerImpl.T();
                            return N3.G_2.a;
                        }
                    }
                    ((IapPurchaseFragment)this.owner).IapContent(0, (R.n_2)composer);
                    return N3.G_2.a;
                }
            case 1: {
                final R.n_2 composer = (R.n_2) o;
                final int n = ((Number) o2).intValue();
                if ((n & 0x3) == 2) {
                    final R.s_2 composerImpl = (R.s_2)composer;
                    if (composerImpl.C()) {
                        composerImpl.T();
                        return N3.G_2.a;
                    }
                }
                ((CalveraAboutFragment)this.owner).AboutContent(0, (R.n_2)composer);
                return N3.G_2.a;
            }
            case 2: {
                final R.n_2 composer = (R.n_2) o;
                final int n = ((Number) o2).intValue();
                if ((n & 0x3) == 2) {
                    final R.s_2 composerImpl = (R.s_2)composer;
                    if (composerImpl.C()) {
                        composerImpl.T();
                        return N3.G_2.a;
                    }
                }
                ((CalveraStoreFragment)this.owner).StoreContent(0, (R.n_2)composer);
                return N3.G_2.a;
            }
            case 3: {
                final R.n_2 composer = (R.n_2) o;
                final int n = ((Number) o2).intValue();
                if ((n & 0x3) == 2) {
                    final R.s_2 composerImpl = (R.s_2)composer;
                    if (composerImpl.C()) {
                        composerImpl.T();
                        return N3.G_2.a;
                    }
                }
                ((CalveraFragment)this.owner).CalveraContent(0, (R.n_2)composer);
                return N3.G_2.a;
            }
            case 4: {
                final R.n_2 composer = (R.n_2) o;
                final int n = ((Number) o2).intValue();
                if ((n & 0x3) == 2) {
                    final R.s_2 composerImpl = (R.s_2)composer;
                    if (composerImpl.C()) {
                        composerImpl.T();
                        return N3.G_2.a;
                    }
                }
                ((CalveraFragment2)this.owner).RenderContent(0, (R.n_2)composer);
                return N3.G_2.a;
            }
            case 5: {
                final R.n_2 composer = (R.n_2) o;
                final int n = ((Number) o2).intValue();
                if ((n & 0x3) == 2) {
                    final R.s_2 composerImpl = (R.s_2)composer;
                    if (composerImpl.C()) {
                        composerImpl.T();
                        return N3.G_2.a;
                    }
                }
                ((CalveraHomeFragment)this.owner).Content(0, (R.n_2)composer);
                return N3.G_2.a;
            }
            case 6: {
                final R.n_2 composer = (R.n_2) o;
                final int n = ((Number) o2).intValue();
                // Here the owner is cast before the skip check, so a wrong owner type fails even
                // when the body would have been skipped; most other cases cast only after the
                // check.
                final CalveraHomeFragment2 calveraHomeFragment2 = (CalveraHomeFragment2)this.owner;
                if ((n & 0x3) == 2) {
                    final R.s_2 composerImpl = (R.s_2)composer;
                    if (composerImpl.C()) {
                        composerImpl.T();
                        return N3.G_2.a;
                    }
                }
                // retryCounter is read on every call that is not skipped, and its int value is
                // handed to the themed lambda, so the inner content gets the value current at this
                // call. A non-Number value would throw ClassCastException.
                final int intValue2 = ((Number) calveraHomeFragment2.retryCounter.getValue()).intValue();

                // ThemedContentLambda receives index 0 here and index 1 in the HomeFragment case,
                // so the same class serves both owners.
                app.ui.AppUi.AppTheme(Z.j.e(132263915, new app.calvera.ui.ThemedContentLambda(intValue2, calveraHomeFragment2, 0), (R.n_2)composer), (R.n_2)composer, 0x30);

                return N3.G_2.a;
            }

            case 7: {
                final R.n_2 composer = (R.n_2) o;
                final int changed = ((Number) o2).intValue();
                if ((changed & 0x3) == 2) {
                    final R.s_2 composerImpl2 = (R.s_2)composer;
                    if (composerImpl2.C()) {
                        composerImpl2.T();
                        return N3.G_2.a;
                    }
                }
                ((AboutFragment)this.owner).AboutContent(0, (R.n_2)composer);
                return N3.G_2.a;
            }
            case 8: {
                final R.n_2 composer = (R.n_2) o;
                final int changed = ((Number) o2).intValue();
                if ((changed & 0x3) == 2) {
                    final R.s_2 composerImpl2 = (R.s_2)composer;
                    if (composerImpl2.C()) {
                        composerImpl2.T();
                        return N3.G_2.a;
                    }
                }
                ((DictionaryPageFragment)this.owner).composeContent(0, (R.n_2)composer);
                return N3.G_2.a;
            }
            case 9: {
                final R.n_2 composer = (R.n_2) o;
                final int changed = ((Number) o2).intValue();
                if ((changed & 0x3) == 2) {
                    final R.s_2 composerImpl2 = (R.s_2)composer;
                    if (composerImpl2.C()) {
                        composerImpl2.T();
                        return N3.G_2.a;
                    }
                }
                ((IndexFragment)this.owner).composeContent(0, (R.n_2)composer);
                return N3.G_2.a;
            }
            case 10: {
                final R.n_2 composer = (R.n_2) o;
                final int changed = ((Number) o2).intValue();
                if ((changed & 0x3) == 2) {
                    final R.s_2 composerImpl2 = (R.s_2)composer;
                    if (composerImpl2.C()) {
                        composerImpl2.T();
                        return N3.G_2.a;
                    }
                }
                ((LansanoResultFragment)this.owner).Content(0, (R.n_2)composer);
                return N3.G_2.a;
            }
            case 11: {
                final R.n_2 composer = (R.n_2) o;
                final int n = ((Number) o2).intValue();
                // Cast before the skip check, as in the index 6 case.
                final HomeFragment homeFragment = (HomeFragment)this.owner;
                if ((n & 0x3) == 2) {
                    final R.s_2 composerImpl2 = (R.s_2)composer;
                    if (composerImpl2.C()) {
                        composerImpl2.T();
                        return N3.G_2.a;
                    }
                }
                // homeTick supplies the integer in the same way that retryCounter does for index
                // 6.
                final int intValue = ((Number)homeFragment.homeTick.getValue()).intValue();

                app.ui.AppUi.AppTheme(Z.j.e(-127202201, new app.calvera.ui.ThemedContentLambda(intValue, homeFragment, 1), (R.n_2)composer), (R.n_2)composer, 0x30);

                return N3.G_2.a;
            }

            default: {

                final R.n_2 composer2 = (R.n_2)o;
                final int changed2 = ((Number) o2).intValue();

                // Unlike the numbered cases, the default always casts to R.s_2 and passes both the
                // low bit and the result of the two-bit test to Q. For example, with changed2 = 3
                // the call is Q(1, true), and with changed2 = 2 it is Q(0, false).
                final R.s_2 composerImpl3 = (R.s_2)composer2;
                // Running the body of this group throws; otherwise the group is skipped.
                if (composerImpl3.Q(changed2 & 0x1, (changed2 & 0x3) != 2)) {

                    throw null;
                }
                // Reached only when Q returns false, so every call through this branch that does
                // not throw ends with T().
                composerImpl3.T();
                return N3.G_2.a;
            }


        }
    }
}
