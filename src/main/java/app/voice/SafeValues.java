package app.voice;

public final class SafeValues {
  /** Returns {@code id} when it matches the analytics key pattern, otherwise "unknown". */
  public static final String safeValue(SafeValues values, String id) {
    // Any id that fails the pattern is replaced by "unknown" and never passed through.
    if (!AnalyticsTracker.KEY_PATTERN.matches(id)) {
      id = null;
    }
    if (id == null) {
      return "unknown";
    }
    return id;
  }
}
