package app.usage3

import app.usage.UsagePeriod

/**
 * Actions dispatched by UsageReducer for UsageActor to execute.
 */
sealed interface UsageAction {
    /**
     * Triggers loading the usage statistics for the given period.
     *
     * @property period period to load the usage statistics for.
     */
    class Execute(val period: UsagePeriod) : UsageAction
}
