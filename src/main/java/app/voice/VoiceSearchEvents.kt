/*
 * Builds voice-search analytics events, turning raw inputs into coarse strings before they are
 * recorded. Each public builder maps free-form values onto a fixed lowercase set or "unknown", and
 * turns lengths and durations into bucket labels. The result goes to buildEvent, which puts it in
 * a map with an optional session id. The sets of allowed values are held as fields at the end.
 */
package app.voice

internal object VoiceSearchEvents {
    fun voicePermissionResult(sessionId: String, result: String): VoiceAnalyticsEvent = buildEvent(
        eventName = "voice_permission_result",
        sessionId = sessionId,
        "result" to normalizeValue(result, permissionResults),
    )

    /**
     * The raw duration is never sent, only its bucket label.
     */
    fun voiceScriptConversion(durationMillis: Long, sessionId: String, result: String): VoiceAnalyticsEvent = buildEvent(
        eventName = "voice_script_conversion",
        sessionId = sessionId,
        "result" to normalizeValue(result, conversionResults),
        "duration_bucket" to durationBucket(durationMillis),
    )

    /**
     * candidate_selected is stored as the text "true" or "false".
     */
    fun searchSubmitted(
        sessionId: String?,
        route: String,
        candidateSelected: Boolean,
    ): VoiceAnalyticsEvent = buildEvent(
        eventName = "search_submitted",
        sessionId = sessionId,
        "route" to normalizeValue(route, searchRoutes),
        "candidate_selected" to candidateSelected.toString(),
    )

    /**
     * The candidate count bucket is fixed at "0" for this event.
     */
    fun searchNoResult(sessionId: String?): VoiceAnalyticsEvent = buildEvent(
        eventName = "search_no_result",
        sessionId = sessionId,
        "candidate_count_bucket" to "0",
    )

    fun searchQueryEdited(
        fromLength: Int,
        toLength: Int,
        sessionId: String?,
    ): VoiceAnalyticsEvent = buildEvent(
        eventName = "search_query_edited",
        sessionId = sessionId,
        "from_length_bucket" to lengthBucket(fromLength),
        "to_length_bucket" to lengthBucket(toLength),
        "length_delta_bucket" to when {
            // Compares raw lengths rather than buckets, so going from 5 to 8 characters reports
            // "longer" even though both lengths fall in "5_8".
            toLength < fromLength -> "shorter"
            toLength > fromLength -> "longer"
            else -> "same_length"
        },
    )

    // The session id is only attached when it passes the event's safety check.
    fun buildEvent(
        eventName: String,
        sessionId: String?,
        vararg params: Pair<String, String>,
    ): VoiceAnalyticsEvent = VoiceAnalyticsEvent(
        eventName,
        buildMap {
            // A null or unsafe session id leaves the key out. Params are put after it, so any pair
            // with the same key replaces the earlier value.
            sessionId
                ?.takeIf(VoiceAnalyticsEvent::isSafeSessionId)
                ?.let { put("session_id", it) }
            params.forEach { (key, value) -> put(key, value) }
        },
    )

    /**
     * The input is lowercased before the lookup, so "Denied" matches "denied". Any value outside
     * the set is reported as "unknown".
     */
    fun normalizeValue(value: String, allowedValues: Set<String>): String =
        value.lowercase().takeIf(allowedValues::contains) ?: "unknown"

    /**
     * Negative lengths are clamped to 0 first. For example, 7 gives "5_8", and 17 or more gives
     * "ge17".
     */
    fun lengthBucket(length: Int): String = when (length.coerceAtLeast(0)) {
        0 -> "0"
        1 -> "1"
        in 2..4 -> "2_4"
        in 5..8 -> "5_8"
        in 9..16 -> "9_16"
        else -> "ge17"
    }

    /**
     * Each branch checks only an upper bound, so every bucket covers the range from the previous
     * bound up to its own. For example, 1_500 fails the first three checks and gives "1_2s".
     * Negative durations give "lt250ms".
     */
    fun durationBucket(durationMillis: Long): String = when {
        durationMillis < 250 -> "lt250ms"
        durationMillis < 500 -> "250_499ms"
        durationMillis < 1_000 -> "500_999ms"
        durationMillis < 2_000 -> "1_2s"
        durationMillis < 5_000 -> "2_5s"
        durationMillis < 10_000 -> "5_10s"
        else -> "ge10s"
    }

    /**
     * Entries are lowercase because normalizeValue lowercases its input before checking
     * membership.
     */
    val modelPreparationResults = setOf("cached", "installed", "failed")
    val permissionResults = setOf(
        "already_granted",
        "granted",
        "denied",
        "permanently_denied",
        "settings_granted",
        "settings_denied",
    )
    val sessionResults = setOf(
        "success",
        "timeout_success",
        "empty",
        "preparation_error",
        "unsupported_device",
        "recognition_error",
        "timeout",
        "session_busy",
        "canceled",
    )
    val conversionResults = setOf("converted", "unchanged", "error")
    val entryTypes = setOf("hanzi", "ciyu", "calvera", "unknown")
    val searchRoutes = setOf("detail", "list", "unknown")
}
