package app.input

/** Where a search text came from. */
enum class InputSource { MANUAL, VOICE }
