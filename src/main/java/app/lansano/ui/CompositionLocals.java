package app.lansano.ui;

import R.k1_2;
import app.iap.DefaultValueSupplier;

public abstract class CompositionLocals {
    public static final k1_2 defaultProvider;

    static {
        // Built once when the class loads and shared by every reader of defaultProvider.
        DefaultValueSupplier supplier = new DefaultValueSupplier(19);
        defaultProvider = new k1_2(supplier);
    }
}
