/*
 * Store contract: events go in through accept, while state and effects come out as flows between
 * start and stop.
 */
package app.state2

import kotlinx.coroutines.flow.Flow

interface AppStateStore<Event, Effect, State> {
    fun getState(): Flow<State>
    fun accept(event: Event)
    fun getEffects(): Flow<Effect>

    fun start(): AppStateStore<Event, Effect, State>

    fun stop()
}
