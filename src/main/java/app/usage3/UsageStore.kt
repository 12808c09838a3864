package app.usage3

import javax.inject.Inject
import mvi.Store

/**
 * [UsageStore] wires the [UsageReducer] and the [UsageActor] together
 * into a store starting from an empty [UsageState].
 */
class UsageStore @Inject constructor(actor: UsageActor) {
    /**
     * Each UsageStore creates its own UsageReducer. The actor is injected.
     */
    val store = Store<Any?, UsageState, UsageEffect, UsageAction>(
        UsageState(),
        UsageReducer(),
        actor
    )
}
