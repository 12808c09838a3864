/*
 * Wires an empty initial state, a new reducer and the injected actor into a single Store.
 */
package app.usage.status

import javax.inject.Inject
import mvi.Store

/**
 * Holds the status usage store
 */
class StatusUsageStore @Inject constructor(actor: StatusUsageActor) {

    val store = Store(
        initial = StatusUsageState(),
        reducer = StatusUsageReducer(),
        actor = actor,
    )
}
