package app.usagerequest

/**
 * Takes the requests of the usage pager and the status helper to the screen's store.
 */
interface UsageInteractor {
    fun request(request: UsageRequest)
}
