/*
 * Chooses which window UsageRepository.loadUsages fetches and which preference keys it writes.
 */
package app.usage

enum class UsagePeriod {
    CURRENT, WEEK, MONTH, SIX_MONTHS
}
