// Stand-in for the store of the MVI library that no registry serves (imported as mvi.Store).
package mvi

import app.state2.AppStateReducer
import app.state2.AppStateStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * Holds the state. Every accepted event goes through [reducer]; the new state is published, the effects are
 * queued for the view, and the commands run on [actor], whose results come back as events.
 */
class Store<Event, State, Effect, Command>(
    initial: State,
    private val reducer: AppStateReducer<Event, State, Effect, Command>,
    private val actor: AbstractActor<Command, out Event>,
) : AppStateStore<Event, Effect, State> {

    private val states = MutableStateFlow(initial)

    // Effects wait in the channel while no view collects them, and each one is handed out once.
    private val effects = Channel<Effect>(Channel.UNLIMITED)

    private var scope: CoroutineScope? = null

    override fun getState(): Flow<State> = states

    override fun getEffects(): Flow<Effect> = effects.receiveAsFlow()

    override fun start(): Store<Event, State, Effect, Command> {
        synchronized(this) {
            if (scope == null) scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        }
        return this
    }

    /**
     * Cancels the running commands. A stopped store still reduces events but starts no command.
     */
    override fun stop() {
        synchronized(this) {
            scope?.cancel()
            scope = null
        }
    }

    override fun accept(event: Event) {
        val result = synchronized(this) {
            reducer.reduce(event, states.value).also { states.value = it.state }
        }
        result.effects.forEach { effects.trySend(it) }
        val running = synchronized(this) { scope } ?: return
        result.commands.forEach { command ->
            running.launch {
                actor.execute(command).collect { accept(it) }
            }
        }
    }
}
