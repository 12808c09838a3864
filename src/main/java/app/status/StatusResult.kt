package app.status

/**
 * Status screen results
 */
sealed interface StatusResult {

    /**
     * Loaded result
     */
    object LoadedResult : StatusResult

    /**
     * Error result
     * @param error cause of error
     */
    class ErrorResult(val error: Throwable) : StatusResult
}
