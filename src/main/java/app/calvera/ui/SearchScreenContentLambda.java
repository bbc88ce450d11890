/*
 * Builds the search screen in three nested layers chosen by switchIndex. Any index other than 0 or
 * 1 wraps an index 1 instance in AppUi.AppTheme. Index 1 calls O.M0_2.a with the fillMaxSize
 * element, a fixed colour and an index 0 instance as content. Index 0 builds the callbacks and
 * calls SearchBar. The query, listener and colors pass unchanged through every layer, and
 * selectedIndex is read fresh on each pass.
 */
package app.calvera.ui;

import androidx.compose.foundation.layout.FillElement;

import kotlin.jvm.functions.Function1;

import app.input.InputSource;
import app.ui.AppUi;
import app.voice.LazyAction;
import app.voice.VoiceSearchResolution;

public final class SearchScreenContentLambda implements Y3.d_2 {
    public final int switchIndex;
    public final CalveraSearchFragment viewModel;
    public final String query;
    public final VoiceSearchResolution listener;
    public final InputSource colors;

    public SearchScreenContentLambda(CalveraSearchFragment calveraSearchFragment, String str, VoiceSearchResolution voiceSearchResolution, InputSource inputSource, int i6) {
        this.switchIndex = i6;
        this.viewModel = calveraSearchFragment;
        this.query = str;
        this.listener = voiceSearchResolution;
        this.colors = inputSource;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.switchIndex) {
            case 0: {
                R.n_2 composer = (R.n_2) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !((R.s_2) composer).C()) {
                    R.s_2 composerImpl = (R.s_2) composer;
                    composerImpl.Z(-1693576100);
                    CalveraSearchFragment calveraSearchFragment = this.viewModel;
                    // When f reports true for the fragment, or nextSlot is still the R.m_2.b
                    // marker, a fresh SearchResultHandler in mode 0 is built and stored. Otherwise
                    // the stored handler is reused.
                    boolean changed = composerImpl.f(calveraSearchFragment);
                    Object nextSlot = composerImpl.N();
                    R.l0_2 empty = R.m_2.b;
                    if (changed || nextSlot == empty) {
                        nextSlot = new SearchResultHandler(calveraSearchFragment, 0);
                        composerImpl.j0(nextSlot);
                    }
                    Function1 resolvedValueCallback = (Function1) nextSlot;
                    composerImpl.p(false);
                    // The second and third callbacks follow the same rule under their own keys:
                    // SearchResultHandler mode 1 for SearchBar's fifth argument, and LazyAction
                    // mode 5 for its sixth.
                    composerImpl.Z(-1693564704);
                    boolean changed2 = composerImpl.f(calveraSearchFragment);
                    Object nextSlot2 = composerImpl.N();
                    if (changed2 || nextSlot2 == empty) {
                        nextSlot2 = new SearchResultHandler(calveraSearchFragment, 1);
                        composerImpl.j0(nextSlot2);
                    }
                    Function1 resolvedValueCallback2 = (Function1) nextSlot2;
                    composerImpl.p(false);
                    composerImpl.Z(-1693553741);
                    boolean changed3 = composerImpl.f(calveraSearchFragment);
                    Object nextSlot3 = composerImpl.N();
                    if (changed3 || nextSlot3 == empty) {
                        nextSlot3 = new LazyAction(5, calveraSearchFragment);
                        composerImpl.j0(nextSlot3);
                    }
                    Y3.a_2 clickAction = (Y3.a_2) nextSlot3;
                    composerImpl.p(false);
                    // The value CounterIncrementTask raises reaches SearchBar's seventh argument
                    // here. For example, a stored 2 becomes 3 after one run, and 3 is what this
                    // line reads next time.
                    int intValue = ((Number) calveraSearchFragment.selectedIndex.getValue()).intValue();
                    calveraSearchFragment.SearchBar(this.query, this.listener, this.colors, resolvedValueCallback, resolvedValueCallback2, clickAction, intValue, composerImpl, 0);
                } else {
                    ((R.s_2) composer).T();
                }
                break;
            }
            case 1: {
                R.n_2 composer = (R.n_2) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !((R.s_2) composer).C()) {
                    d0.o_2 modifierCompanion = d0.r_2.Companion;
                    FillElement fillMaxSize = androidx.compose.foundation.layout.c_2.b;
                    modifierCompanion.d(fillMaxSize);
                    // The colour is a fixed constant run through k0.g0_2.d and passed as the third
                    // argument of O.M0_2.a.
                    long fromArgb = k0.g0_2.d(4279900698L);
                    InputSource inputSource = this.colors;
                    O.M0_2.a(fillMaxSize, null, fromArgb, 0L, 0.0F, 0.0F, null, Z.j.e(935163934, new SearchScreenContentLambda(this.viewModel, this.query, this.listener, inputSource, 0), composer), composer, 12583302, 122);
                } else {
                    ((R.s_2) composer).T();
                }
                break;
            }
            default: {
                R.n_2 composer = (R.n_2) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !((R.s_2) composer).C()) {
                    // Index 1 is hard-coded, so the themed layer always leads to the O.M0_2.a
                    // layer, which in turn leads to index 0.
                    AppUi.AppTheme(Z.j.e(-1100038055, new SearchScreenContentLambda(this.viewModel, this.query, this.listener, this.colors, 1), composer), composer, 48);
                } else {
                    ((R.s_2) composer).T();
                }
                break;
            }
        }
        return N3.G_2.a;
    }
}
