/*
 * Acts as the WeChat SDK callback target for sign-in. onCreate and onNewIntent pass the incoming
 * intent to an IWXAPI built from the app id that ConfigLookup resolves, and the SDK then calls
 * onReq or onResp on this activity. A successful auth response becomes an IapManager login on a
 * background coroutine, and other outcomes are posted as UI-thread runnables.
 */
package com.zalleren.android.platform.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.iap.ConfigLookup
import app.iap.IapManager
import wechat.AuthResultRunnable
import E0.UiMessageRunnable
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Receives WeChat SDK callbacks for auth requests and hands the auth code to the IapManager.
 */
open class WXEntryActivityImpl : Activity(), IWXAPIEventHandler {
    /**
     * Assigned in onCreate only after the config lookup succeeds; it stays unset if onCreate
     * returns early.
     */
    lateinit var api: IWXAPI

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        android.util.Log.d("WXEntryActivity", "onCreate")
        
        // A failed lookup closes the activity before any SDK object is built, since there is no
        // app id to register with.
        val config = try {
            ConfigLookup.resolveConfig(this)
        } catch (e: Exception) {
            android.util.Log.e("WXEntryActivity", "Unsupported package for WeChat auth callback", e)
            finish()
            return
        }
        
        api = WXAPIFactory.createWXAPI(this, config.wechatAppId, false)
        
        try {
            // This triggers handling of the incoming auth response from WeChat
            if (!api.handleIntent(intent, this)) {
                android.util.Log.e("WXEntryActivity", "handleIntent failed")
                finish()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            finish()
        }
    }

    /**
     * setIntent keeps getIntent in step with the callback intent just delivered to a reused
     * instance.
     */
    final override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        android.util.Log.d("WXEntryActivity", "onNewIntent")
        setIntent(intent)
        api.handleIntent(intent, this)
    }

    /**
     * Requests from WeChat are not served here; the activity just closes.
     */
    final override fun onReq(req: BaseReq?) {
        finish()
    }

    final override fun onResp(resp: BaseResp?) {
        android.util.Log.d("WXEntryActivity", "onResp: errCode=${resp?.errCode} type=${resp?.type}")
        // Only send-auth responses are inspected, which is what makes the cast to SendAuth.Resp
        // hold.
        if (resp != null && resp.type == ConstantsAPI.COMMAND_SENDAUTH) {
            val authResp = resp as SendAuth.Resp
            
            when (authResp.errCode) {
                BaseResp.ErrCode.ERR_OK -> {
                    val code = authResp.code
                    android.util.Log.d("WXEntryActivity", "Auth Success")
                    runOnUiThread(UiMessageRunnable(1))
                    try {
                        // A missing IapManager or a null code (code!! throws) is caught below and
                        // only logged, after the UI message is already posted.
                        val iapManager = IapManager.instance
                            ?: throw IllegalStateException("IapManager not initialized")
                        val authCode = code!!
                        // This scope is not tied to the activity, so the login keeps running after
                        // finish().
                        CoroutineScope(Dispatchers.IO).launch {
                            iapManager.loginWithWechat(authCode)
                        }
                    } catch (e: Exception) {
                        android.util.Log.e("WXEntryActivity", "Failed to delegate auth code to IapManager", e)
                    }
                }
                // Cancel, denial and any other error code post AuthResultRunnable with 0, 1 and 2
                // respectively.
                BaseResp.ErrCode.ERR_USER_CANCEL -> {
                    android.util.Log.d("WXEntryActivity", "Auth User Cancel")
                    runOnUiThread(AuthResultRunnable(this, 0))
                }
                BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                    android.util.Log.d("WXEntryActivity", "Auth Denied")
                    runOnUiThread(AuthResultRunnable(this, 1))
                }
                else -> {
                    android.util.Log.d("WXEntryActivity", "Auth Error")
                    runOnUiThread(AuthResultRunnable(this, 2))
                }
            }
        }
        // Runs for every response, including null and non-auth ones.
        finish()
    }

    companion object
}
