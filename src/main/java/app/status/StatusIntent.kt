package app.status

/**
 * Status screen intents
 */
sealed interface StatusIntent {

    /**
     * Load intent: refresh the connection status from the backend
     */
    object LoadIntent : StatusIntent
}
