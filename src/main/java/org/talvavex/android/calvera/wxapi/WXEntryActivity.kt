/*
 * Puts the shared WeChat entry activity, unchanged, in this wxapi package.
 */
package org.talvavex.android.calvera.wxapi

import com.zalleren.android.platform.wxapi.WXEntryActivityImpl

class WXEntryActivity : WXEntryActivityImpl()
