package app.usage.status

import app.usage.UsagePeriod

/**
 * App status usages actions
 */
sealed interface StatusUsageAction {

    /**
     * Usages loading action
     */
    object LoadAction : StatusUsageAction

    /**
     * Usages update action
     * @param period [UsagePeriod] usage period action
     */
    class UpdateAction(val period: UsagePeriod) : StatusUsageAction
}
