/*
 * Builds values for LazyServices by caseIndex. Index 0 resolves the config from the app context.
 * Any other index creates an IWXAPI with that config's app id, registers the id, and returns the
 * API object.
 */
package app.iap;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public final class WeChatApiLambda implements kotlin.jvm.functions.Function0<Object> {
    public final int caseIndex;
    public final LazyServices owner;

    public WeChatApiLambda(LazyServices lazyServices, int caseIndex) {
        this.caseIndex = caseIndex;
        this.owner = lazyServices;
    }

    @Override
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0:
                Context context = this.owner.getAppContext();
                return ConfigLookup.INSTANCE.resolveConfig(context);
            default:
                LazyServices lazyServices = this.owner;
                Context context2 = lazyServices.getAppContext();
                kotlin.Lazy<OtherWechatAppConfig> lazyValue = lazyServices.getIapManagerLazy();
                // getValue on a Kotlin Lazy returns the same instance once initialized, so both
                // reads use one config and one app id.
                IWXAPI createWXAPI = WXAPIFactory.createWXAPI(context2, ((OtherWechatAppConfig) lazyValue.getValue()).getWechatAppId(), true);
                createWXAPI.registerApp(((OtherWechatAppConfig) lazyValue.getValue()).getWechatAppId());
                return createWXAPI;
        }
    }
}
