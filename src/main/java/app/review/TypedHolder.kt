package app.review

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri

import app.ratedialog.RatePromptConfig
import app.ratedialog.StoreDescriptor
import app.ratedialog.StoreLaunchResult
import app.ratedialog.StoreRegistry
import app.ratedialog.StoreType

import com.google.android.play.core.review.ReviewManagerFactory
import com.zalleren.android.ui.lansano.LansanoMainActivity

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.tasks.await

open class TypedHolder(val kind: Int, val value: Any?) {

    /**
     * The preferences come from the application context, so they are not tied to the activity's
     * lifetime.
     */
    constructor(context: LansanoMainActivity, kind: Int) : this(
        kind,
        kotlin.run {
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
            // Stores an absolute deadline: at now = 1,000 ms with a duration of 5,000 ms,
            // snooze_until_time becomes 6,000. This only works on a kind-15 holder, and apply()
            // writes in the background without reporting failure.
            val now = System.currentTimeMillis()
            val expirationTime = now + RatePromptConfig.snoozeDurationMillis
            val editor = (holder.value as SharedPreferences).edit()
            editor.putLong("snooze_until_time", expirationTime)
            editor.apply()
        }

        /**
         * A store launch that failed snoozes the prompt, so the user is asked again later instead
         * of at the next start.
         */
        @JvmStatic
        fun onLaunchFailed(holder: TypedHolder) {
            setSnoozeTime(holder)
        }

        @JvmStatic
        fun launchViewIntent(activity: Activity, uri: Uri, pkg: String?): Boolean {
            // Any exception from startActivity, such as no app handling the URI or the package
            // filter matching nothing, becomes false so callers can move to the next fallback.
            return try {
                val intent = Intent(Intent.ACTION_VIEW, uri).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
                    if (pkg != null) setPackage(pkg)
                }
                activity.startActivity(intent)
                true
            } catch (_: Exception) {
                false
            }
        }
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

        // A null or unknown installer package drops into the fallback below.
        var descriptor: StoreDescriptor? = if (installerPkg != null) StoreRegistry.byPackage[installerPkg] else null

        // 兜底：按安装来源找不到商店时，回退至商店标识或已安装的商店
        if (descriptor == null) {
            var installed = false
            // A store-id match is kept only if its app is installed or it names no package; a
            // match whose app is missing is replaced below.
            if (storeId != null) {
                descriptor = StoreRegistry.byId[storeId]
                if (descriptor != null) {
                    val pkg = descriptor.packageName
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

            if (!installed) {
                var validPkg: String? = null
                // Takes the first installed package in the registry's key iteration order; if none
                // is found, the "other" entry is used, which may itself be absent.
                for (pkg in StoreRegistry.byPackage.keys) {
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

        // In-app review is attempted for a google descriptor without checking; for any other
        // descriptor, or none, it is attempted only if com.android.vending is installed.
        val isGoogleStore = descriptor?.id == "google"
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
            requestInAppReview(activity)?.let { return it }
        }

        if (descriptor != null) {
            val pkg = descriptor.packageName
            // The app URI is tried before the store URI, and each attempt is first pinned to the
            // store package and then unpinned.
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
        // The web result carries the descriptor's package but no URI, unlike the other results.
        if (descriptor != null && webUri != null && launchViewIntent(activity, webUri(pkgName), null)) {
            return StoreLaunchResult(StoreType.WEB_FALLBACK, descriptor.packageName)
        }

        return StoreLaunchResult(StoreType.FAILED)
    }

    fun tryStoreIntent(
        activity: Activity,
        pkgName: String,
        urlBuilder: ((String) -> Uri)?,
        packageName: String?
    ): StoreLaunchResult? {
        // A null builder means the descriptor has no such link, so the caller moves on to its next
        // step.
        if (urlBuilder == null) return null
        val uri = urlBuilder(pkgName)
        if (packageName != null) {
            val pm = value as PackageManager
            val isInstalled = try {
                pm.getPackageInfo(packageName, 0)
                true
            } catch (_: Exception) {
                false
            }
            // A package that is not installed skips the pinned attempt, so the unpinned launch is
            // reported as GENERIC_MARKET even though it used this store's URI.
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
    suspend fun requestInAppReview(activity: Activity): StoreLaunchResult? {
        // Any exception other than cancellation from creating the service or from either task
        // gives null, so the caller falls back to store links.
        return try {
            // 使用 Application Context，如果获取不到则回退到 activity
            val safeContext = activity.applicationContext ?: activity
            val manager = ReviewManagerFactory.create(safeContext)

            // Both awaits suspend until the Play task finishes and rethrow its failure, so the
            // review flow is launched only after review info has been obtained.
            val result = manager.requestReviewFlow().await()
            manager.launchReviewFlow(activity, result).await()
            StoreLaunchResult(StoreType.IN_APP_REVIEW, "com.android.vending")
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // 失败时静默降级
            null
        }
    }
}
