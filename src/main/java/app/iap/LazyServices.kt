package app.iap

import android.content.Context
import com.tencent.mm.opensdk.openapi.IWXAPI

/**
 * The WeChat config of this package and the registered WeChat API client, each built on first use.
 */
class LazyServices(val appContext: Context) {
    val iapManagerLazy: Lazy<OtherWechatAppConfig> = lazy(WeChatApiLambda(this, 0) as () -> OtherWechatAppConfig)
    val userCacheLazy: Lazy<IWXAPI> = lazy(WeChatApiLambda(this, 1) as () -> IWXAPI)

    val appId: String get() = iapManagerLazy.value.wechatAppId
    val appKey: String get() = iapManagerLazy.value.appKey
}
