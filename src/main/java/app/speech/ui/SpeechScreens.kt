package app.speech.ui

/**
 * A screen the calvera activity is asked to open (DetailRoute, SearchQuery): parsed from a deep link
 * and kept as the activity's pending route until the data is ready.
 */
abstract class SpeechScreens
