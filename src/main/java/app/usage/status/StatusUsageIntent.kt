package app.usage.status

import app.usage.UsagePeriod

/**
 * App status usages intents
 */
sealed interface StatusUsageIntent {

    /**
     * Load intent
     */
    object LoadIntent : StatusUsageIntent

    /**
     * Usages update intent
     * @param period [UsagePeriod] period usage update
     */
    class UpdateIntent(val period: UsagePeriod) : StatusUsageIntent

}
