/*
 * Composable callback that draws one entry row from a stored EntryEntity, stroke width, Y3.a_2
 * action and UUID, choosing the renderer by mode.
 */
package app.calvera.home;

import app.calvera.model.EntryEntity;
import app.speech.ui.SpeechScreens;
import app.ui.text.TextUtils2;
import app.ui.text.ToggleStateUtils;
import java.util.UUID;

public final class SpecDrawLambda implements Y3.d_2 {
    public final int mode;

    public final EntryEntity spec;
    public final float strokeWidth;
    public final Y3.a_2 animation;
    public final UUID uuid;

    public SpecDrawLambda(EntryEntity entryEntity, float strokeWidth, Y3.a_2 animation, UUID uuid, int changed, int mode) {
        super();
        this.mode = mode;
        this.spec = entryEntity;
        this.strokeWidth = strokeWidth;
        this.animation = animation;
        this.uuid = uuid;

    }


    @Override
    public final Object invoke(Object arg0, Object arg1) {
        // Mode 0 draws through SpeechScreens.HistoryItem, mode 1 through
        // ToggleStateUtils.entryRow, and any other mode through TextUtils2.entryListItem; all
        // three receive the same four stored values in the same order.
        switch (this.mode) {
            case 0: {
                R.n_2 composer = (R.n_2) arg0;
                int changed = R.z_2.r(1);
                SpeechScreens.HistoryItem(spec, strokeWidth, animation, uuid, composer, changed);
                return N3.G_2.a;
            }
            case 1:{
                R.n_2 composer = (R.n_2) arg0;
                int changed = R.z_2.r(1);
                ToggleStateUtils.entryRow(spec, strokeWidth, animation, uuid, composer, changed);
                return N3.G_2.a;
            }
        }
        int changed = R.z_2.r(1);
        // arg0 is cast inline here, so an argument that is not an R.n_2 fails with
        // ClassCastException just as in the other branches.
        TextUtils2.entryListItem(spec, strokeWidth, animation, uuid, (R.n_2) arg0, changed);
        return N3.G_2.a;
    }
}
