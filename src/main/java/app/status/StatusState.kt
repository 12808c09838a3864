package app.status

/**
 * Status screen state
 * @property isLoading show loading indicator flag
 */
data class StatusState(
    val isLoading: Boolean = false
)
