/*
 * Holds every argument for CalveraSearchFragment.SearchBar and replays them on the held fragment
 * when invoked with a composer, for either switchIndex.
 */
package app.calvera.ui;

import app.input.InputSource;
import app.voice.VoiceSearchResolution;
import kotlin.jvm.functions.Function1;

public final class SearchBarContentLambda implements Y3.d_2 {
    public final int switchIndex;
    public final CalveraSearchFragment viewModel;
    public final String query;
    public final VoiceSearchResolution listener;
    public final InputSource colors;
    /**
     * onQueryChange and onSubmit keep their constructor order, function1 then function12, and
     * reach SearchBar in that order.
     */
    public final Function1 onQueryChange;
    public final Function1 onSubmit;
    public final Y3.a_2 trailingIcon;
    /**
     * Passed as SearchBar's seventh argument, the same position that SearchScreenContentLambda
     * fills with the current selectedIndex value.
     */
    public final int height;

    public SearchBarContentLambda(CalveraSearchFragment calveraSearchFragment, String str, VoiceSearchResolution voiceSearchResolution, InputSource inputSource, Function1 function1, Function1 function12, Y3.a_2 clickAction, int i6, int i8, int i9) {
        this.switchIndex = i9;
        this.viewModel = calveraSearchFragment;
        this.query = str;
        this.listener = voiceSearchResolution;
        this.colors = inputSource;
        this.onQueryChange = function1;
        this.onSubmit = function12;
        this.trailingIcon = clickAction;
        this.height = i6;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.switchIndex) {
            case 0:
                // The second invoke argument is not read, and R.z_2.r(1) is always sent last, so
                // the replay does not depend on the caller's flag word.
                this.viewModel.SearchBar(this.query, this.listener, this.colors, this.onQueryChange, this.onSubmit, this.trailingIcon, this.height, (R.n_2) obj, R.z_2.r(1));
                break;
            default:
                this.viewModel.SearchBar(this.query, this.listener, this.colors, this.onQueryChange, this.onSubmit, this.trailingIcon, this.height, (R.n_2) obj, R.z_2.r(1));
                break;
        }
        return N3.G_2.a;
    }
}
