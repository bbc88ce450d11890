/*
 * Two-argument composable callback that draws a particle background: mode 0 calls
 * ChatMessageViews.drawParticleBackground and any other mode calls
 * ComposeUtils.renderParticleBackground, both with the same stored fields.
 */
package app.calvera.home;

import app.ui.ChatMessageViews;
import app.ui.text.ComposeUtils;

public final class DrawLayoutLambda implements Y3.d_2 {
    public final int mode;
    public final d0.r_2 painter;
    public final int flags;
    public final int size;

    public DrawLayoutLambda(d0.r_2 modifier, int flags, int size, int mode) {
        super();
        this.mode = mode;
        this.painter = modifier;
        this.flags = flags;
        this.size = size;
    }

    @Override
    public final Object invoke(Object arg0, Object arg1) {
        // arg0 is cast to R.n_2 and passed on; arg1 is never read.
        R.n_2 composer = (R.n_2) arg0;
        switch (this.mode) {
            case 0: {
                // Bit 0 of the stored flags is set before they go to R.z_2.r, so flags 6 becomes 7
                // and 7 stays 7.
                int changed = R.z_2.r(flags | 1);
                ChatMessageViews.drawParticleBackground(painter, composer, changed, size);

                return N3.G_2.a;
            }
        }
        int changed = R.z_2.r(flags | 1);
        ComposeUtils.renderParticleBackground(painter, composer, changed, size);

        return N3.G_2.a;
    }
}
