package app.usagerequest

import app.usage.UsagePeriod

/**
 * What the usage screens ask of their store: the usage of a period, or a refresh of the status.
 */
sealed class UsageRequest {
    class PeriodRequest(val period: UsagePeriod) : UsageRequest()

    object Refresh : UsageRequest()
}
