/*
 * Handles a rating dialog button by the kind field, not by the which argument. 0 logs an accept
 * and launches RateLaunchTask, 1 records a snooze time and logs, and any other value stores
 * opt_out and logs. Every branch builds the same rate_action_click event with action, channel and
 * reason, adding installer when known. The event is sent only while AnalyticsFlags.enabled is set.
 */
package app.ratedialog

import android.content.DialogInterface
import android.content.SharedPreferences
import androidx.lifecycle.lifecycleScope
import app.analytics.AnalyticsFlags
import app.review.TypedHolder
import com.zalleren.android.ui.lansano.LansanoMainActivity
import com.umeng.analytics.MobclickAgent
import java.util.HashMap
import kotlinx.coroutines.launch

/**
 * 作用：评分弹窗点击监听器。
 * 结构：按 kind 区分接受（0）、稍后提醒（1）与拒绝（其他）三种按钮处理。
 */
class RatingDialogClickListener(
    val owner: TypedHolder,
    val activity: LansanoMainActivity,
    val installer: String?,
    val identity: AppIdentity,
    val kind: Int
) : DialogInterface.OnClickListener {
    /**
     * This constructor swaps the order of identity and activity and fixes kind at 0, so listeners
     * built through it always take the accept path.
     */
    constructor(
        owner: TypedHolder,
        identity: AppIdentity,
        activity: LansanoMainActivity,
        installer: String?
    ) : this(owner, activity, installer, identity, 0)

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0 -> {
                val channel = identity.channel
                // The map is mutable so installer can be added only when it is non-null; a null
                // installer is left out of the event.
                val values = mutableMapOf(
                    Pair("action", "accept"),
                    Pair("channel", channel),
                    Pair("reason", "launch")
                )
                if (installer != null) {
                    values["installer"] = installer
                }
                if (AnalyticsFlags.enabled) {
                    MobclickAgent.onEvent(activity, "rate_action_click", HashMap(values))
                }
                // The task runs in the activity's lifecycle scope, so it is cancelled if the
                // activity is destroyed.
                activity.lifecycleScope.launch(
                    block = RateLaunchTask(activity, installer, identity, owner)
                )
            }

            1 -> {
                TypedHolder.setSnoozeTime(owner)
                val channel = identity.channel
                val values = mutableMapOf(
                    Pair("action", "snooze"),
                    Pair("channel", channel),
                    Pair("reason", "launch")
                )
                if (installer != null) {
                    values["installer"] = installer
                }
                if (AnalyticsFlags.enabled) {
                    MobclickAgent.onEvent(activity, "rate_action_click", HashMap(values))
                }
            }

            else -> {
                // owner.value must be SharedPreferences; any other type throws ClassCastException
                // before the event is logged. apply writes in the background.
                val editor = (owner.value as SharedPreferences).edit()
                editor.putBoolean("opt_out", true)
                editor.apply()
                val channel = identity.channel
                val values = mutableMapOf(
                    Pair("action", "decline"),
                    Pair("channel", channel),
                    Pair("reason", "launch")
                )
                if (installer != null) {
                    values["installer"] = installer
                }
                if (AnalyticsFlags.enabled) {
                    MobclickAgent.onEvent(activity, "rate_action_click", HashMap(values))
                }
            }
        }
    }
}
