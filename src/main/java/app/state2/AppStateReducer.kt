/*
 * Maps one event and the current state to an AppStateResult.
 */
package app.state2

interface AppStateReducer<Event, State, Effect, Command> {
    fun reduce(
        event: Event,
        state: State,
    ): AppStateResult<State, Effect, Command>
}
