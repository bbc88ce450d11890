package app.lansano.ui;

import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.ProvidableCompositionLocal;

public abstract class CompositionLocals {
    public static final ProvidableCompositionLocal<HomeNavigator2> defaultProvider;

    static {
        // Built once when the class loads and shared by every reader of defaultProvider. Outside
        // the home screen no navigator is provided and readers get null.
        defaultProvider = CompositionLocalKt.staticCompositionLocalOf(() -> null);
    }
}
