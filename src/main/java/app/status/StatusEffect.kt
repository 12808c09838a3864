package app.status

/**
 * Status screen effects
 */
sealed interface StatusEffect {

    /**
     * Error effect
     * @param error cause of error
     */
    class ErrorEffect(val error: Throwable) : StatusEffect
}
