package app.ratedialog

/**
 * Timing of the rate prompt, in milliseconds.
 */
object RatePromptConfig {
    /** A resume counts as a new session only this long after the last counted one. */
    const val MIN_GAP = 30L * 60 * 1000

    /** The prompt waits until the app has been installed this long. */
    const val MIN_INSTALL_AGE = 3L * 24 * 60 * 60 * 1000

    /** The same version is not prompted again within this interval. */
    const val REPROMPT_INTERVAL = 30L * 24 * 60 * 60 * 1000

    /** "Later" hides the prompt for this long. */
    const val snoozeDurationMillis = 7L * 24 * 60 * 60 * 1000
}
