/*
 * Wraps a held no-argument callback and a ThemeColors into a call to O.y0_2.i, with the inner
 * content drawn by an IconRenderer variant that depends on index. Each branch wraps its
 * IconRenderer with Z.j.e, then passes content, the wrapped renderer, the composer and two fixed
 * integers to O.y0_2.i, with null or false in every other slot. Every branch shares the same early
 * return: when the low two bits of the second argument are 2 and C() returns true, T() is called
 * and nothing is built.
 */
package app.iap;

import app.calvera.theme.ThemeColors;

public final /* synthetic */ class DialogContentLambda implements Y3.d_2 {
    public final /* synthetic */ int index;
    public final Y3.a_2 content;
    /**
     * Holds the ThemeColors given as the second constructor argument; its only use is being
     * forwarded to each IconRenderer.
     */
    public final ThemeColors state;

    public /* synthetic */ DialogContentLambda(final Y3.a_2 content, final ThemeColors composeStatics, final int index) {
        this.index = index;
        // Passed as the first argument of O.y0_2.i in every branch and never invoked here
        // directly.
        this.content = content;
        this.state = composeStatics;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        switch(this.index) {
            case 0 : {
                final R.n_2 composer = (R.n_2)o;
                final int n = ((Number)o2).intValue();
                if ((n & 0x3) == 2) {
                    final R.s_2 composerImpl = (R.s_2)composer;
                    if (composerImpl.C()) {
                        composerImpl.T();
                        return N3.G_2.a;
                    }
                }
                // IconRenderer indexes do not match this class's indexes. Here 0 and 1 map to
                // themselves, 2 maps to 3, 3 to 4, 4 to 5, 5 to 15, and the default maps to 17.
                final Z.d_2 composableLambda = Z.j.e(625006420, new IconRenderer(state, 0), (R.n_2)composer);
                // The nulls, the false and both trailing integers are the same literals in every
                // branch. Only the wrapped renderer changes between branches.
                O.y0_2.i(this.content, null, false, null, null, null, composableLambda, (R.n_2)composer, 0x30000000, 0x1FE);

                return N3.G_2.a;
            }

            case 1 : {
                final R.n_2 composer2 = (R.n_2)o;
                final int n = ((Number)o2).intValue();
                if ((n & 0x3) == 2) {
                    final R.s_2 composerImpl = (R.s_2)composer2;
                    if (composerImpl.C()) {
                        composerImpl.T();
                        return N3.G_2.a;
                    }
                }

                final Z.d_2 composableLambda2 = Z.j.e(80133846, new IconRenderer(state, 1), (R.n_2)composer2);
                O.y0_2.i(this.content, null, false, null, null, null, composableLambda2, (R.n_2)composer2, 0x30000000, 0x1FE);

                return N3.G_2.a;
            }

            case 2 : {
                final R.n_2 composer3 = (R.n_2)o;
                final int n = ((Number)o2).intValue();



                if ((n & 0x3) == 2) {
                    final R.s_2 composerImpl = (R.s_2)composer3;
                    if (composerImpl.C()) {
                        composerImpl.T();
                        return N3.G_2.a;
                    }
                }


                // Index 2 of this class selects IconRenderer variant 3, not 2.
                final Z.d_2 composableLambda3 = Z.j.e(-1266014514, new IconRenderer(state, 3), (R.n_2)composer3);
                O.y0_2.i(this.content, null, false, null, null, null, composableLambda3, (R.n_2)composer3, 0x30000000, 0x1FE);

                return N3.G_2.a;
            }


            case 3 : {
                final R.n_2 composer4 = (R.n_2)o;
                final int n = ((Number)o2).intValue();



                if ((n & 0x3) == 2) {
                    final R.s_2 composerImpl = (R.s_2)composer4;
                    if (composerImpl.C()) {
                        composerImpl.T();
                        return N3.G_2.a;
                    }
                }


                // Each branch passes its own integer literal to Z.j.e; no two branches share one.
                final Z.d_2 composableLambda4 = Z.j.e(-590854388, new IconRenderer(state, 4), (R.n_2)composer4);
                O.y0_2.i(this.content, null, false, null, null, null, composableLambda4, (R.n_2)composer4, 0x30000000, 0x1FE);

                return N3.G_2.a;
            }

            case 4 : {
                final R.n_2 composer5 = (R.n_2)o;
                final int n = ((Number)o2).intValue();



                if ((n & 0x3) == 2) {
                    final R.s_2 composerImpl = (R.s_2)composer5;
                    if (composerImpl.C()) {
                        composerImpl.T();
                        return N3.G_2.a;
                    }
                }


                final Z.d_2 composableLambda5 = Z.j.e(385099196, new IconRenderer(state, 5), (R.n_2)composer5);
                O.y0_2.i(this.content, null, false, null, null, null, composableLambda5, (R.n_2)composer5, 0x30000000, 0x1FE);

                return N3.G_2.a;
            }

            case 5 : {
                final R.n_2 composer6 = (R.n_2)o;
                final int n = ((Number)o2).intValue();



                if ((n & 0x3) == 2) {
                    final R.s_2 composerImpl = (R.s_2)composer6;
                    if (composerImpl.C()) {
                        composerImpl.T();
                        return N3.G_2.a;
                    }
                }


                // Index 5 selects IconRenderer variant 15.
                final Z.d_2 composableLambda6 = Z.j.e(-773677567, new IconRenderer(state, 15), (R.n_2)composer6);
                O.y0_2.i(this.content, null, false, null, null, null, composableLambda6, (R.n_2)composer6, 0x30000000, 0x1FE);

                return N3.G_2.a;
            }

            // Any index outside 0 to 5 lands here and uses variant 17, so an out-of-range index
            // still draws instead of throwing.
            default: {
                final R.n_2 composer7 = (R.n_2)o;
                final int n = ((Number)o2).intValue();



                if ((n & 0x3) == 2) {
                    final R.s_2 composerImpl = (R.s_2)composer7;
                    if (composerImpl.C()) {
                        composerImpl.T();
                        return N3.G_2.a;
                    }
                }


                final Z.d_2 composableLambda7 = Z.j.e(-1095929780, new IconRenderer(state, 17), (R.n_2)composer7);
                O.y0_2.i(this.content, null, false, null, null, null, composableLambda7, (R.n_2)composer7, 0x30000000, 0x1FE);

                return N3.G_2.a;
            }
        }
    }
}
