package routing

/**
 * A page that a deep link or an intent asks the Lansano activity to open once it is ready.
 */
abstract class Route
