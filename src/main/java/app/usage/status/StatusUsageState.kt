package app.usage.status

import usage.bean.UsageBean

/**
 * App status usages state
 * @property isLoading show loading indicator flag
 * @property usageBean [UsageBean] usage bean
 */
data class StatusUsageState(
    val isLoading: Boolean = false,
    val usageBean: UsageBean? = null
)
