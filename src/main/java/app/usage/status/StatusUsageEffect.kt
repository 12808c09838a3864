package app.usage.status

/**
 * App status usages effects
 */
sealed interface StatusUsageEffect {

    /**
     * Error effect
     * @param error cause of error
     */
    class ErrorEffect(val error: Throwable) : StatusUsageEffect
}
