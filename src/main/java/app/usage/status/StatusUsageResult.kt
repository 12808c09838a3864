package app.usage.status

import usage.bean.UsageBean

/**
 * App status usages results
 */
sealed interface StatusUsageResult {

    /**
     * Loaded result
     */
    object LoadedResult : StatusUsageResult

    /**
     * Usages result
     * @param usage [UsageBean] usages to show
     */
    class UsageResult(val usage: UsageBean) : StatusUsageResult

    /**
     * Error result
     * @param error cause of error
     */
    class ErrorResult(val error: Throwable) : StatusUsageResult
}
