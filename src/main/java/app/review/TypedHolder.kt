package app.review

import node.AttachableNode
import node.DepthSortedSet
import node.NodeUtils

import handle.DictionaryFetchTask

import selection.AdjustmentRule
import selection.ConnectionHolder

import palette.ChengyuLookupTask
import palette.ChengyuLookupTask2
import palette.ColorLocals
import palette.LoadWordsTask
import palette.PendingPermission

import text.TextRange

import input.TextFieldValue

import accessibility.NodeInfo
import accessibility.NodeProvider

import contentinfo.ContentInfoBuilders

import errors.ErrorHelper

import holders.ValueHolder

import playreview.ReviewService

import state.StateFactory

import stores.StorePackages

import textview.TextViewHelper

import threading.SingleThreadFactory

import viewcompat.ContentInfoBuilder
import viewcompat.ContentInfoSource
import viewcompat.ContentInfoWrapper
import viewcompat.KeyboardController

import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Region
import android.media.AudioRecord
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.ContentInfo
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import app.ui.ActivityContext
import app.ui.ButtonStyles
import app.ratedialog.RatePromptConfig
import app.ratedialog.StoreDescriptor
import app.ratedialog.StoreLaunchResult
import app.ratedialog.StoreRegistry
import app.ratedialog.StoreType

import com.zalleren.android.ui.lansano.LansanoMainActivity

import java.util.concurrent.Executors

import kotlinx.coroutines.tasks.await

/**
 * The meaning of value depends on kind, and each accessor casts value to the type it expects, so
 * calling one on a holder of another kind throws ClassCastException.
 */
open class TypedHolder : ContentInfoBuilder, ContentInfoSource, ValueHolder {
    val kind: Int
    val value: Any?

    constructor(contentInfo: ContentInfo) : this(2, contentInfo)

    /**
     * Kind 1 holds a ContentInfo builder, which build, setLinkUri, setFlags and setExtras rely on.
     */
    constructor(clip: ClipData, source: Int) : this(1, ContentInfoBuilders.newBuilder(clip, source))

    constructor(view: View) {
        kind = 4
        // On API 30 and above the view is wrapped in a KeyboardController; below that it goes into
        // a kind 3 TypedHolder, whose value requestFocusForEdit and hideSoftInput read as a View.
        value = if (Build.VERSION.SDK_INT >= 30) {
            val controller = KeyboardController(3, view)
            controller.view = view
            controller
        } else {
            TypedHolder(3, view)
        }
    }

    constructor(textView: TextView) : this(26, TextViewHelper(textView))

    constructor(editText: EditText) : this(25, RatingState(editText))

    constructor(kind: Int, value: Any?) {
        this.kind = kind
        this.value = value
    }

    constructor(kind: Int) {
        this.kind = kind

        // Any kind not listed here, including 0, gets a new single-thread executor.
        value = when (kind) {
            10 -> NodeProvider(this)
            11 -> DepthSortedSet(NodeUtils.comparator)
            21 -> StateFactory.create(false)
            24 -> Region()
            else -> Executors.newSingleThreadExecutor(SingleThreadFactory())
        }
    }

    /**
     * Kind 15 holds the private rate_prompt_state preferences that setSnoozeTime writes to; every
     * other kind holds the PackageManager that resolveStoreIntent and tryStoreIntent read.
     */
    constructor(context: LansanoMainActivity, kind: Int) : this(
        kind,
        run {
            if (kind == 15) {
                context.applicationContext.getSharedPreferences("rate_prompt_state", Context.MODE_PRIVATE)
            } else {
                context.packageManager
            }
        }
    )

    companion object {
        @JvmStatic
        fun setSnoozeTime(holder: TypedHolder) {
            val now = System.currentTimeMillis()
            // An absolute wall-clock deadline is stored, so changing the device clock moves it.
            // For example, now = 1,000,000 ms with a 600,000 ms snooze stores 1,600,000.
            val expirationTime = now + RatePromptConfig.snoozeDurationMillis
            val editor = (holder.value as SharedPreferences).edit()
            editor.putLong("snooze_until_time", expirationTime)
            // apply writes to disk in the background, but the new value is visible to readers of
            // these preferences at once.
            editor.apply()
        }

        @JvmStatic
        fun launchViewIntent(activity: ActivityContext, uri: Uri, pkg: String?): Boolean {
            // Any failure to start, including no matching activity, gives false so callers can try
            // the next link.
            return try {
                val intent = Intent(Intent.ACTION_VIEW, uri).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
                    // A null pkg lets the system pick any handler for the URI.
                    if (pkg != null) setPackage(pkg)
                }
                activity.startActivity(intent)
                true
            } catch (_: Exception) {
                false
            }
        }
    }

    open fun createAccessibilityNodeInfo(virtualViewId: Int): NodeInfo? {
        return null
    }

    open fun onPerformAction(virtualViewId: Int, info: NodeInfo?, extraDataKey: String?, bundle: Bundle?) {}

    open fun findAccessibilityFocus(focus: Int): NodeInfo? {
        return null
    }

    open fun onPerformCommand(virtualViewId: Int, action: Int, bundle: Bundle?): Boolean {
        return false
    }

    fun getDuration(): Long {
        return when (kind) {
            27 -> {
                val node = value as PendingPermission
                var duration = node.colorSource.currentValue()
                // A source value of 16L sends the lookup on, first to LoadWordsTask.local when it
                // is present and not 16L, then to ColorLocals.local.
                if (duration == 16L) {
                    val explicitInt = NodeUtils.currentValueOf(node, LoadWordsTask.local) as ChengyuLookupTask2?
                    if (explicitInt != null && explicitInt.value != 16L) {
                        return explicitInt.value
                    }
                    duration = (NodeUtils.currentValueOf(node, ColorLocals.local) as ButtonStyles).value
                }
                duration
            }
            else -> (value as ChengyuLookupTask).value
        }
    }

    fun addToSortedSet(m: AttachableNode) {
        // Precondition: the node must be attached, otherwise throwIllegalState runs before the set
        // is touched.
        if (!m.isAttached()) {
            ErrorHelper.throwIllegalState("DepthSortedSet.add called on an unattached node")
        }
        (value as DepthSortedSet).add(m)
    }

    override fun getContentInfo(): ContentInfo {
        return value as ContentInfo
    }

    fun removeFromSortedSet(m: AttachableNode): Boolean {
        if (!m.isAttached()) {
            ErrorHelper.throwIllegalState("DepthSortedSet.remove called on an unattached node")
        }
        return (value as DepthSortedSet).remove(m)
    }

    override fun getClip2(): ClipData {
        return (value as ContentInfo).clip
    }

    override fun getFlags2(): Int {
        return (value as ContentInfo).flags
    }

    override fun getSource2(): Int {
        return (value as ContentInfo).source
    }

    open fun onDetach() {}

    override fun toString(): String {
        return when (kind) {
            2 -> "ContentInfoCompat{${value as ContentInfo}}"
            11 -> (value as DepthSortedSet).toString()
            else -> super.toString()
        }
    }

    override fun build(): ContentInfoWrapper {
        return ContentInfoWrapper(TypedHolder((value as ContentInfo.Builder).build()))
    }

    override fun setLinkUri(uri: Uri) {
        ContentInfoBuilders.setLinkUri(value as ContentInfo.Builder, uri)
    }

    override fun setFlags(flags: Int) {
        ContentInfoBuilders.setFlags(value as ContentInfo.Builder, flags)
    }

    override fun setExtras(extras: Bundle?) {
        ContentInfoBuilders.setExtras(value as ContentInfo.Builder, extras)
    }

    fun releaseRecorder() {
        (value as AudioRecord).release()
    }

    fun requestFocusForEdit() {
        val view = value as View?
        if (view != null) {
            // Editable views, and any view in the layout editor, take focus themselves. Otherwise
            // the view that already has focus in the window is used, then the content root.
            var root: View? = if (view.isInEditMode || view.onCheckIsTextEditor()) {
                view.requestFocus()
                view
            } else {
                view.rootView.findFocus()
            }

            if (root == null) {
                root = view.rootView.findViewById(android.R.id.content)
            }

            // The keyboard is requested only while the window has focus. Posting runs the request
            // later on the view's message queue rather than during this call.
            if (root != null && root.hasWindowFocus()) {
                val target: View = root
                target.post {
                    val imm = target.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.showSoftInput(target, InputMethodManager.SHOW_IMPLICIT)
                }
            }
        }
    }

    fun hideSoftInput() {
        val view = value as View?
        if (view != null) {
            val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    fun setSelectionMode(
        horizontalDistance: TextFieldValue,
        oldCursorPos: Long,
        isLongPress: Boolean,
        preWordSelection: AdjustmentRule?
    ) {
        val holder = value as ConnectionHolder
        // If the updated range is collapsed the cursor handle is shown, otherwise the selection
        // handles are shown.
        holder.setHandleState(
            if (TextRange.isCollapsed(
                    ConnectionHolder.updateSelection(holder, horizontalDistance, oldCursorPos, isLongPress, false, preWordSelection, false))
            ) DictionaryFetchTask.Cursor else DictionaryFetchTask.Selection
        )
    }

    /**
     * 先尝试 Google Play 应用内评分，
     * 失败后依次尝试对应商店的链接、通用 market:// 链接和网页链接。
     */
    suspend fun resolveStoreIntent(
        activity: LansanoMainActivity,
        installerPkg: String?,
        storeId: String?
    ): StoreLaunchResult {
        val pm = value as PackageManager
        val pkgName = activity.packageName

        // Stores are looked up in this order: installer package, then storeId, then the first
        // installed package in StorePackages.all, then the "other" entry.
        var descriptor: StoreDescriptor? = if (installerPkg != null) StoreRegistry.byPackage[installerPkg] else null

        // 兜底：按安装来源找不到商店时，回退至商店标识或已安装的商店
        if (descriptor == null) {
            var installed = false
            if (storeId != null) {
                descriptor = StoreRegistry.byId[storeId]
                if (descriptor != null) {
                    val pkg = descriptor.packageName
                    // A store with no package name counts as available without checking.
                    if (pkg == null) {
                        installed = true
                    } else {
                        try {
                            pm.getPackageInfo(pkg, 0)
                            installed = true
                        } catch (_: Exception) {}
                    }
                }
            }

            // A storeId match whose package is not installed is discarded in favour of the scan.
            if (!installed) {
                var validPkg: String? = null
                for (pkg in StorePackages.all) {
                    try {
                        pm.getPackageInfo(pkg, 0)
                        validPkg = pkg
                        break
                    } catch (_: Exception) {}
                }
                descriptor = if (validPkg != null) StoreRegistry.byPackage[validPkg] else null
                if (descriptor == null) {
                    descriptor = StoreRegistry.byId["other"]
                }
            }
        }

        val isGoogleStore = descriptor?.id == "google"
        // The Play Store package is checked only when the chosen store is not Google. For Google
        // the in-app review is always tried.
        val isGooglePlayServicesMissing = if (isGoogleStore) {
            false
        } else {
            try {
                pm.getPackageInfo("com.android.vending", 0)
                false
            } catch (_: Exception) {
                true
            }
        }

        if (!isGooglePlayServicesMissing) {
            // A failed in-app review returns null, and the method falls through to the store
            // links.
            requestInAppReview(activity)?.let { return it }
        }

        if (descriptor != null) {
            val pkg = descriptor.packageName
            // The app link is tried before the store link, and the first launch that succeeds is
            // returned.
            tryStoreIntent(activity, pkgName, descriptor.appUri, pkg)?.let { return it }
            tryStoreIntent(activity, pkgName, descriptor.storeUri, pkg)?.let { return it }
        }

        // 通用兜底：系统 market://
        run {
            val uri = Uri.parse("market://details?id=" + pkgName)
            if (launchViewIntent(activity, uri, null)) {
                return StoreLaunchResult(StoreType.GENERIC_MARKET, null, uri)
            }
        }

        // HTTP 兜底
        val webUri = descriptor?.webUri
        // The web URI is built from the app's package name, and this result carries no URI.
        if (descriptor != null && webUri != null && launchViewIntent(activity, webUri(pkgName), null)) {
            return StoreLaunchResult(StoreType.WEB_FALLBACK, descriptor.packageName)
        }

        return StoreLaunchResult(StoreType.FAILED)
    }

    fun tryStoreIntent(
        activity: ActivityContext,
        pkgName: String,
        urlBuilder: ((String) -> Uri)?,
        packageName: String?
    ): StoreLaunchResult? {
        // A store without this link gives null so the caller moves on.
        if (urlBuilder == null) return null
        val uri = urlBuilder(pkgName)
        // The intent is pinned to the store package only when that package is installed.
        // Otherwise, or if that launch fails, any handler may take the URI and the result is
        // reported as GENERIC_MARKET.
        if (packageName != null) {
            val pm = value as PackageManager
            val isInstalled = try {
                pm.getPackageInfo(packageName, 0)
                true
            } catch (_: Exception) {
                false
            }
            if (isInstalled && launchViewIntent(activity, uri, packageName)) {
                return StoreLaunchResult(StoreType.DIRECT_STORE, packageName, uri)
            }
        }
        return if (launchViewIntent(activity, uri, null)) {
            StoreLaunchResult(StoreType.GENERIC_MARKET, packageName, uri)
        } else {
            null
        }
    }

    /**
     * 唤起 Google Play 应用内评级与评论弹窗
     */
    suspend fun requestInAppReview(activity: ActivityContext): StoreLaunchResult? {
        // Any exception from creating the service or from either task gives null, so the caller
        // falls back to store links.
        return try {
            // 使用 Application Context，如果获取不到则回退到 activity
            val safeContext = activity.applicationContext ?: activity
            val manager = RatingState(ReviewService(safeContext))

            val result = manager.requestReviewFlow().await()
            manager.launchReviewFlow(activity, result).await()
            StoreLaunchResult(StoreType.IN_APP_REVIEW, "com.android.vending")
        } catch (e: Exception) {
            // 失败时静默降级
            null
        }
    }
}
