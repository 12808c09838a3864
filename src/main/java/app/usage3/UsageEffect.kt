package app.usage3

/**
 * One-off effects from UsageReducer, kept apart from UsageState.
 */
sealed interface UsageEffect {
    /**
     * Shows an error message if usage statistics could not be loaded.
     *
     * @property error error happened during loading usage statistics.
     */
    class ShowError(val error: Throwable) : UsageEffect
}
