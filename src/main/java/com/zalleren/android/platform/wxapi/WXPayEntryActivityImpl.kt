/*
 * Acts as the WeChat SDK callback target for payments. onCreate and onNewIntent pass the incoming
 * intent to an IWXAPI built from the configured app id, and the SDK reports the outcome through
 * onResp, which forwards the pay error code and this activity to IapManager.onPayResult.
 */
package com.zalleren.android.platform.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.iap.ConfigLookup
import app.iap.IapManager
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * Receives WeChat Pay result callbacks and forwards them to the IapManager.
 */
open class WXPayEntryActivityImpl : Activity(), IWXAPIEventHandler {
    lateinit var api: IWXAPI

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val config = try {
            ConfigLookup.resolveConfig(this)
        } catch (e: Exception) {
            android.util.Log.e("WXPayEntryActivity", "Unsupported package for WeChat pay callback", e)
            finish()
            return
        }
        // Unlike the auth callback, the result of handleIntent is not checked here.
        api = WXAPIFactory.createWXAPI(this, config.wechatAppId)
        api.handleIntent(intent, this)
    }

    final override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        api.handleIntent(intent, this)
    }

    /**
     * Incoming requests are ignored and do not close the activity.
     */
    final override fun onReq(req: BaseReq?) {
    }

    final override fun onResp(resp: BaseResp?) {
        android.util.Log.d("WXPayEntryActivity", "onPayResp, errCode = ${resp?.errCode}")
        // Non-payment responses are only logged; nothing here finishes the activity for them.
        if (resp != null && resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            val payErrCode = resp.errCode
            
            try {
                val iapManager = IapManager.instance
                    ?: throw IllegalStateException("IapManager not initialized")
                // The activity is handed over rather than closed; this handler calls finish() only
                // when delegation throws.
                iapManager.onPayResult(payErrCode, this)
            } catch(e: Exception) {
                android.util.Log.e("WXPayEntryActivity", "Failed to handle payment result (IapManager not ready?)", e)
                finish()
            }
        }
    }

    companion object
}
