/*
 * Builds the root content layer for a home screen. It reads AppSettings.fontSize (and, for a
 * non-zero kind, also the light/dark mode), derives a font scale, and creates a navigator for the
 * host when N() yields the sentinel. It provides both through R.z_2.b to a ComposableContentSlot
 * that also receives the host and the container state. Kind 0 uses CalveraNavigator,
 * CalveraLocals.LocalNavigator and slot kind 1; other kinds use HomeNavigator2,
 * CompositionLocals.defaultProvider and slot kind 4.
 */
package app.calvera.ui;

import app.calvera.AppContainer;
import app.lansano.ui.CompositionLocals;
import app.lansano.ui.HomeFragment;
import app.lansano.ui.HomeNavigator2;
import app.calvera.theme.AppSettings;
import settings.FontScaleLocals;
import settings.LightDarkMode;
import app.calvera.theme.ScriptType;

/**
 * kind picks the host type: 0 casts host to CalveraHomeFragment and any other value to
 * HomeFragment, so a mismatched host throws ClassCastException.
 */
public final class ThemedContentLambda implements Y3.d_2 {

    public final int kind;

    /**
     * Passed to d() alongside the setting; a true result from either check makes the scale be read
     * again.
     */
    public final int flags;

    public final P1.r_2 host;

    public ThemedContentLambda(int flags, P1.r_2 host, int kind) {
        this.kind = kind;
        this.flags = flags;
        this.host = host;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int kind = this.kind;
        N3.G_2 unit = N3.G_2.a;
        int flags = this.flags;
        // Compared by identity with what N() returns; a match makes the scale or navigator be
        // created and handed to j0.
        R.l0_2 empty = R.m_2.b;
        P1.r_2 host = this.host;

        switch (kind) {
            case 0: {
                R.n_2 composer = (R.n_2) obj;
                int changed = ((Number) obj2).intValue();
                CalveraHomeFragment typedHost = (CalveraHomeFragment) host;
                // When the low bits equal 2 and C() returns true, T() runs and the call returns at
                // once, before any setting is read.
                if ((changed & 3) == 2) {
                    R.s_2 composerImpl = (R.s_2) composer;
                    if (composerImpl.C()) {
                        composerImpl.T();
                        return unit;
                    }
                }
                AppSettings settings = AppSettings.instance;
                ScriptType value = (ScriptType) R.z_2.e(AppSettings.fontSize, composer).getValue();
                R.s_2 composer1 = (R.s_2) composer;
                composer1.Z(392152847);
                // The non-short-circuit | makes both f and d run every time, so neither check is
                // skipped when the first already returns true.
                boolean invalid = composer1.f(value) | composer1.d(flags);
                Object scale = composer1.N();
                // Recompute the font scale when the setting changes or nothing is remembered yet
                if (invalid || scale == empty) {
                    // The scale comes from AppSettings.fontScale(), not from value itself; value
                    // and flags only decide when it is read again.
                    scale = AppSettings.fontScale();
                    composer1.j0(scale);
                }
                float fontScale = ((Number) scale).floatValue();
                composer1.p(false);
                R.j0_2 state2 = R.z_2.e(AppContainer.containerState, composer1);
                composer1.Z(392165129);
                Object navigator = composer1.N();
                // Built only when N() yields the sentinel; otherwise the stored object is cast and
                // reused.
                if (navigator == empty) {
                    navigator = new CalveraNavigator(typedHost);
                    composer1.j0(navigator);
                }
                // Two provided values, the navigator under LocalNavigator and the scale under
                // FontScaleLocals, are passed with the slot content to R.z_2.b.
                R.G0_2[] provided = new R.G0_2[2];
                CalveraNavigator typedNavigator = (CalveraNavigator) navigator;
                composer1.p(false);
                provided[0] = CalveraLocals.LocalNavigator.a(typedNavigator);
                provided[1] = FontScaleLocals.INSTANCE.a(fontScale);
                R.z_2.b(provided, Z.j.e(-234958037, new ComposableContentSlot(1, typedHost, state2), composer1), composer1, 56);
                return unit;
            }
            default: {
                R.n_2 composer = (R.n_2) obj;
                int changed = ((Number) obj2).intValue();
                HomeFragment typedHost2 = (HomeFragment) host;
                if ((changed & 3) == 2) {
                    R.s_2 composerImpl = (R.s_2) composer;
                    if (composerImpl.C()) {
                        composerImpl.T();
                        return unit;
                    }
                }
                AppSettings settings = AppSettings.instance;
                R.j1_2 scriptState = R.z_2.e(AppSettings.fontSize, composer);
                R.j1_2 modeState = R.z_2.e(AppSettings.lightDarkMode, composer);
                ScriptType value = (ScriptType) scriptState.getValue();
                LightDarkMode mode = (LightDarkMode) modeState.getValue();
                R.s_2 c10 = (R.s_2) composer;
                c10.Z(354453999);
                // Here the light/dark mode joins the check, so switching mode also re-reads
                // AppSettings.fontScale(), which kind 0 does not do.
                boolean invalid = c10.f(value) | c10.d(flags) | c10.f(mode);
                Object scale = c10.N();
                if (invalid || scale == empty) {
                    scale = AppSettings.fontScale();
                    c10.j0(scale);
                }
                float fontScale = ((Number) scale).floatValue();
                c10.p(false);
                R.j0_2 state = R.z_2.e(AppContainer.containerState, c10);
                c10.Z(354467262);
                Object navigator = c10.N();
                if (navigator == empty) {
                    // Built only when N() yields the sentinel; later invocations get the stored
                    // HomeNavigator2 back.
                    navigator = new HomeNavigator2(typedHost2);
                    c10.j0(navigator);
                }
                R.G0_2[] provided = new R.G0_2[2];
                HomeNavigator2 typedNavigator = (HomeNavigator2) navigator;
                c10.p(false);
                provided[0] = CompositionLocals.defaultProvider.a(typedNavigator);
                provided[1] = FontScaleLocals.INSTANCE.a(fontScale);
                R.z_2.b(provided, Z.j.e(-670879449, new ComposableContentSlot(4, typedHost2, state), c10), c10, 56);
                return unit;
            }
        }
    }
}
