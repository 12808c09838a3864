/*
 * Turns a LoadAction into a flow of results: the repository's init call is run and unwrapped, and
 * a LoadedResult is emitted only after both return.
 */
package app.status

import app.usage2.InitRepository
import app.usage3.unwrapBean
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import mvi.AbstractActor

/**
 * Status screen actor: loads the init data (location, address and servers) that the status shows.
 */
class StatusActor @Inject internal constructor(
    private val statusRepository: InitRepository
) : AbstractActor<StatusAction, StatusResult> {

    override fun execute(action: StatusAction): Flow<StatusResult> = when (action) {
        is StatusAction.LoadAction -> toResultFlow(
            upstream = flow {
                // The unwrapped value is dropped. If init or unwrapBean throws, the emit below
                // never runs, and the onError lambda maps the Throwable to an ErrorResult.
                statusRepository
                    .init()
                    .unwrapBean()
                emit(StatusResult.LoadedResult)
            },
            onSuccess = { it },
            onError = { StatusResult.ErrorResult(it) })
    }
}
