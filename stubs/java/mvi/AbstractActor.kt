// Stand-in for the actor of the MVI library that no registry serves (imported as mvi.AbstractActor).
package mvi

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map

/**
 * Runs the commands a reducer posts. Each command becomes a flow of results that the store feeds back to the
 * reducer as events.
 */
interface AbstractActor<Command, Result> {

    fun execute(action: Command): Flow<Result>

    /**
     * Maps each value of [upstream] to a result, and a failure of [upstream] (or of the mapping) to one last
     * result, so that an error reaches the reducer as an event instead of ending the store's work.
     */
    fun <T> toResultFlow(
        upstream: Flow<T>,
        onSuccess: (T) -> Result,
        onError: (Throwable) -> Result,
    ): Flow<Result> = upstream.map(onSuccess).catch { emit(onError(it)) }
}
