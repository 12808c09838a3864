// Stand-in for the reducer base class of the MVI library that no registry serves (imported as reducer.Reducer).
package reducer

import app.state2.AppStateReducer
import app.state2.AppStateResult
import kotlin.reflect.KClass

/**
 * Splits the store's events into intents of class [I] (from the view) and results of class [R] (from the actor).
 * A subclass overrides one pair: `Scope.onIntent`/`Scope.onResult`, or `reduceEvent`/`reduceResult` with a
 * [Context]. Either way it sets the next state and posts effects and actions (commands for the actor).
 */
abstract class Reducer<Event, I : Any, R : Any, State, Effect, Action>(
    private val intentClass: KClass<I>,
    private val resultClass: KClass<R>,
) : AppStateReducer<Event, State, Effect, Action> {

    open fun Scope.onIntent(intent: I) {}

    open fun Scope.onResult(result: R) {}

    open fun reduceEvent(context: Context, event: I) {}

    open fun reduceResult(context: Context, result: R) {}

    override fun reduce(event: Event, state: State): AppStateResult<State, Effect, Action> {
        val context = Context(state)
        when {
            intentClass.java.isInstance(event) -> intentClass.java.cast(event).let {
                context.onIntent(it)
                reduceEvent(context, it)
            }
            resultClass.java.isInstance(event) -> resultClass.java.cast(event).let {
                context.onResult(it)
                reduceResult(context, it)
            }
            else -> error("Unknown event $event")
        }
        return AppStateResult(context.state, context.effects, context.actions)
    }

    open inner class Scope(internal var state: State) {
        internal val effects = mutableListOf<Effect>()
        internal val actions = mutableListOf<Action>()

        fun setState(update: State.() -> State) {
            state = state.update()
        }

        fun postEffect(block: Emitter<Effect>.() -> Unit) {
            Emitter(effects).block()
        }

        fun postAction(block: Emitter<Action>.() -> Unit) {
            Emitter(actions).block()
        }
    }

    inner class Context(state: State) : Scope(state) {
        fun updateState(update: (State) -> State) = setState(update)

        fun dispatchEffects(block: Emitter<Effect>.() -> Unit) = postEffect(block)

        fun dispatchActions(block: Emitter<Action>.() -> Unit) = postAction(block)
    }

    class Emitter<T>(private val items: MutableList<T>) {
        fun emit(item: T) {
            items += item
        }

        fun fire(item: T) = emit(item)
    }
}
