/*
 * Represents one analytics event whose name, property keys and values are checked against fixed
 * allow-lists during construction. The constructor copies the parameters into an
 * insertion-ordered, read-only map. It throws IllegalArgumentException if the name is not in
 * allowedEvents, a key is not in allowedProperties, or a value fails validNamePattern, so any
 * existing event has passed all three checks.
 */
package app.voice;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import kotlin.text.Regex;

public final class VoiceAnalyticsEvent {
    public final String name;

    public final Map<String, String> properties;

    public VoiceAnalyticsEvent(
            String name,
            Map<String, String> params
    ) {
        this.name = name;
        // Because of the copy, later changes to the caller's map do not reach the event, and
        // LinkedHashMap keeps the caller's iteration order.
        this.properties = Collections.unmodifiableMap(new LinkedHashMap<>(params));

        if (!allowedEvents.contains(name)) {
            throw new IllegalArgumentException(
                    "Unsupported voice analytics event: ".concat(name)
            );
        }

        for (String key : this.properties.keySet()) {
            if (!allowedProperties.contains(key)) {
                throw new IllegalArgumentException(
                        "Unsupported voice analytics property"
                );
            }
        }

        // Regex.matches requires the whole value to match: 1 to 80 characters drawn from letters,
        // digits, '_', '.', ':' and '-'. Example: "bucket_10-20" passes, while "two words"
        // (because of the space) and the empty string throw.
        for (String rawValue : this.properties.values()) {
            // Non-text dimensions only.
            if (!validNamePattern.matches(rawValue)) {
                throw new IllegalArgumentException(
                        "Voice analytics values must be non-text dimensions"
                );
            }
        }
    }

    /**
     * Built during static initialization, which finishes before any constructor can run, so the
     * constructor's checks always see the complete sets.
     */
    public static final Set<String> allowedEvents = Collections.unmodifiableSet(new LinkedHashSet<>(Arrays.asList(
            new String[]{
                    "voice_entry_click",
                    "voice_model_ready",
                    "voice_permission_result",
                    "voice_session_start",
                    "voice_session_result",
                    "voice_script_conversion",
                    "search_page_shown",
                    "search_query_edited",
                    "search_candidate_clicked",
                    "search_submitted",
                    "search_no_result"
            }))
    );

    public static final Set<String> allowedProperties = Collections.unmodifiableSet(new LinkedHashSet<>(Arrays.asList(
            new String[]{
                    "session_id",
                    "result",
                    "duration_bucket",
                    "length_bucket",
                    "from_length_bucket",
                    "to_length_bucket",
                    "length_delta_bucket",
                    "candidate_count_bucket",
                    "entry_type",
                    "route",
                    "candidate_selected",
                    "source"
            }))
    );

    public final static Regex validNamePattern = new Regex("[A-Za-z0-9_.:-]{1,80}");
    public final static Regex uuidPattern = new Regex("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}");

    /**
     * Accepts only lowercase hex in the 8-4-4-4-12 form, so uppercase hex fails. The constructor
     * does not call it, so a session_id value there is checked only against validNamePattern.
     */
    public static boolean isSafeSessionId(String sessionId) {
        return uuidPattern.matches(sessionId);
    }
}
