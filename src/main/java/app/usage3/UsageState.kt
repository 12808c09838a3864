/*
 * Loading flag and last loaded usage, empty and idle at start.
 */
package app.usage3

import usage.bean.UsageBean

data class UsageState(val isLoading: Boolean = false, val usageBean: UsageBean? = null)
