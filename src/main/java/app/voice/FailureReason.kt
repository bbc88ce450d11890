/*
 * Lists the kinds of failure that can end a voice recognition run.
 */
package app.voice

enum class FailureReason {
    PREPARATION,
    UNSUPPORTED,
    EMPTY_RESULT,
    RECOGNITION,
    BUSY,
}
