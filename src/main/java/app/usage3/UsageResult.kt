package app.usage3

import usage.bean.UsageBean

/**
 * Outcomes emitted by UsageActor and handled by UsageReducer.reduceResult.
 */
sealed interface UsageResult {
    /**
     * Usage statistics could be successfully loaded.
     *
     * @property usage loaded usage statistics.
     */
    class Success(val usage: UsageBean) : UsageResult

    /**
     * Usage statistics could not be loaded.
     *
     * @property error error happened during loading usage statistics.
     */
    class Failure(val error: Throwable) : UsageResult
}
