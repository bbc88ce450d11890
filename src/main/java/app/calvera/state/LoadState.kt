package app.calvera.state

/**
 * The container's ready state (AppContainer.containerState): NOT_INITIALIZED, then BASE_READY
 * after initializeBase, then READY after initialize, or InitFailed carrying the exception.
 */
sealed class LoadState {
    object NOT_INITIALIZED : LoadState()
    object BASE_READY : LoadState()
    object READY : LoadState()
    class InitFailed(val error: Exception) : LoadState()
}
