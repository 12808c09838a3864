package app.usage3

import app.usage.UsagePeriod

/**
 * Inputs to UsageReducer.reduceEvent. Each Request starts loading and dispatches Execute.
 */
sealed interface UsageEvent {
    /**
     * Requests loading the usage statistics for the given period.
     *
     * @property period period to load the usage statistics for.
     */
    class Request(val period: UsagePeriod) : UsageEvent
}
