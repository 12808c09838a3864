// Stand-in for the view contract of the MVI library that no registry serves (imported as mvi.StoreView).
package mvi

import app.state2.AppStateStore

/**
 * A screen that [StoreBinder] draws from a store: each state goes to [render] and then, as a list, to
 * [onPartialUpdate]; each effect goes to [navigate].
 */
interface StoreView<Effect, State> {

    fun store(): AppStateStore<Any, Effect, State>

    fun render(state: State)

    fun navigate(effect: Effect) {}

    fun itemsFor(state: State): List<Any> = emptyList()

    fun onPartialUpdate(state: State, payloads: List<Any>) {}
}
