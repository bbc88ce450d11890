/*
 * Forwards voice analytics events to MobclickAgent and adds a set of common parameters to each
 * one. Those parameters are built once at construction from a fixed flavor string, the resolved
 * channel, and fixed model and engine versions, and each is checked against a key pattern. Each
 * event is then merged with them and sent only while analytics are enabled.
 */
package app.voice

import android.content.Context
import app.analytics.AnalyticsFlags
import app.channel.ChannelResolver
import com.umeng.analytics.MobclickAgent
import java.util.HashMap

class AnalyticsTracker(
    context: Context,
) : VoiceAnalyticsListener {

    private val appContext = context.applicationContext
    /**
     * This must stay after appContext, because initializers run in declaration order and
     * buildCommonParams reads appContext.
     */
    private val commonParams: Map<String, String> = buildCommonParams()

    override fun onEvent(event: VoiceAnalyticsEvent) {
        // When a key is shared, the event's own property wins, because Map.plus keeps the
        // right-hand value.
        track(event.name, commonParams + event.properties)
    }

    private fun buildCommonParams(): Map<String, String> = mapOf(
        "product" to product(),
        "flavor" to validateOrUnknown("lansanoZhsStandard"),
        "channel" to validateOrUnknown(ChannelResolver.resolve(appContext)),
        "script" to script(),
        "model_version" to validateOrUnknown("sherpa-onnx-streaming-zipformer-zh-14M-2023-02-23"),
        "engine_version" to validateOrUnknown("1.13.4"),
    )

    private fun track(name: String, params: Map<String, String>) {
        // The flag is checked for each event, so a disabled flag silently drops events without
        // rebuilding the tracker.
        if (!AnalyticsFlags.enabled) {
            return
        }
        MobclickAgent.onEvent(appContext, name, HashMap(params))
    }

    /**
     * With this fixed flavor string, the result is always lansano.
     */
    private fun product(): String = when {
        "lansanoZhsStandard".startsWith("lansano") -> "lansano"
        "lansanoZhsStandard".startsWith("calvera") -> "calvera"
        else -> "unknown"
    }

    /**
     * Zht is tested before Zhs, so for lansanoZhsStandard the result is zhs.
     */
    private fun script(): String = when {
        "lansanoZhsStandard".contains("Zht") -> "zht"
        "lansanoZhsStandard".contains("Zhs") -> "zhs"
        else -> "unknown"
    }

    private companion object {
        /**
         * The whole string must be 1 to 80 letters, digits, underscores, dots, colons or hyphens.
         * "1.13.4" passes, while an empty or spaced value becomes unknown.
         */
        private val KEY_PATTERN = Regex("[A-Za-z0-9_.:-]{1,80}")

        // Values that are not plain keys are reported as "unknown".
        fun validateOrUnknown(value: String): String =
            if (KEY_PATTERN.matches(value)) value else "unknown"
    }
}
