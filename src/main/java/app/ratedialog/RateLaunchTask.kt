package app.ratedialog

import android.content.SharedPreferences
import android.widget.Toast
import app.analytics.AnalyticsFlags
import app.review.TypedHolder
import com.umeng.analytics.MobclickAgent
import com.zalleren.android.ui.lansano.LansanoMainActivity
import java.util.HashMap
import java.util.Locale
import kotlinx.coroutines.CoroutineScope

/**
 * Accept on the rate prompt (kind 1 of app.iap.DictionaryTaskLambda, which stays out of the
 * build): opens the store, logs the attempt, and records the rating unless the launch failed.
 */
class RateLaunchTask(
    private val act: LansanoMainActivity,
    private val installer: String?,
    private val identity: AppIdentity,
    private val holder: TypedHolder,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val r = TypedHolder(act, 14).resolveStoreIntent(act, installer, identity.channel)
        val imap = mutableMapOf(
            "result" to r.status.name.lowercase(Locale.ROOT),
            "channel" to identity.channel
        )
        if (installer != null) imap["installer"] = installer
        r.targetPackage?.let { imap["targetPackage"] = it }
        // A URI without a scheme is recorded as an empty string.
        r.uri?.let { imap["uriScheme"] = it.scheme ?: "" }
        if (AnalyticsFlags.enabled) {
            MobclickAgent.onEvent(act, "rate_launch_attempt", HashMap(imap))
        }
        // Only a non-failed launch records already_rated, the time and the version. A failure
        // leaves these untouched.
        if (r.status == StoreType.FAILED) {
            TypedHolder.onLaunchFailed(holder)
            Toast.makeText(
                act,
                StringResources.getStringResource(act, "rate_prompt_failed"),
                Toast.LENGTH_SHORT
            ).show()
        } else {
            val now = System.currentTimeMillis()
            val editor = (holder.value as SharedPreferences).edit()
            editor.putBoolean("already_rated", true)
            editor.putLong("last_prompt_time", now)
            editor.putInt("last_version_prompted", identity.versionCode)
            editor.apply()
        }
    }
}
