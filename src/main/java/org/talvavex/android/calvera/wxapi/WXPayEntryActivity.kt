/*
 * Puts the shared WeChat payment activity, unchanged, in this wxapi package.
 */
package org.talvavex.android.calvera.wxapi

import com.zalleren.android.platform.wxapi.WXPayEntryActivityImpl

class WXPayEntryActivity : WXPayEntryActivityImpl()
