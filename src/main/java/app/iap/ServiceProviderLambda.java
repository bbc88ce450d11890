/*
 * Produces one IapManager dependency per caseIndex from host.context: the "iap" SharedPreferences
 * in private mode, the resolved config, a new LazyServices, or the BackendApi instance. Any other
 * index calls sendWeChatAuth and returns N3.G_2.a.
 */
package app.iap;

import android.content.Context;

import app.auth.BackendApi;

public final class ServiceProviderLambda implements Y3.a_2 {
    public final int caseIndex;
    public final IapManager host;

    public ServiceProviderLambda(IapManager host, int caseIndex) {
        this.caseIndex = caseIndex;
        this.host = host;
    }

    @Override
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0:
                return this.host.context.getSharedPreferences("iap", 0);
            case 1:
                ConfigLookup configLookup = OtherWechatAppConfig.Companion;
                Context context = this.host.context;
                // getClass() throws NullPointerException when Companion is null, before
                // resolveConfig runs.
                configLookup.getClass();
                return ConfigLookup.resolveConfig(context);
            case 2:
                return new LazyServices(this.host.context);
            case 3:
                return BackendApi.Companion.getInstance(this.host.context);
            default:
                this.host.sendWeChatAuth();
                return N3.G_2.a;
        }
    }
}
