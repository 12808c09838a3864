/*
 * Turns each StatusUsageAction into a flow of StatusUsageResult: LoadAction calls the init
 * repository and reports LoadedResult, while UpdateAction first fetches serials and then loads
 * usages for the requested period. Both branches pass their upstream flow to toResultFlow,
 * together with a success mapper and an error mapper that wraps the Throwable in ErrorResult.
 */
package app.usage.status

import app.usage.UsageRepository
import app.usage.status.StatusUsageAction.LoadAction
import app.usage.status.StatusUsageAction.UpdateAction
import app.usage.status.StatusUsageResult.ErrorResult
import app.usage.status.StatusUsageResult.LoadedResult
import app.usage.status.StatusUsageResult.UsageResult
import app.usage2.InitRepository
import app.usage3.unwrapBean
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import mvi.AbstractActor
import usage.bean.SerialBean
import usage.bean.UsageBean

/**
 * Status usages actor
 */
class StatusUsageActor @Inject internal constructor(
    private val statusRepository: InitRepository,
    private val usageRepository: UsageRepository) : AbstractActor<StatusUsageAction, StatusUsageResult> {

    override fun execute(action: StatusUsageAction): Flow<StatusUsageResult> {
        // The when is exhaustive over the sealed action type, so a new action will not compile
        // until it is handled here.
        return when (action) {
            is LoadAction -> toResultFlow(
                upstream = flow {
                    // The unwrapped init bean is not used; only reaching the emit below matters.
                    statusRepository
                        .init()
                        .unwrapBean()
                    emit(LoadedResult)
                },
                onSuccess = { it },
                onError = { ErrorResult(it) })
            is UpdateAction -> toResultFlow(
                upstream = flow {
                    // Serials are fetched first because loadUsages needs a serial as its key.
                    val serials = usageRepository
                        .fetchSerials()
                        .unwrapBean<SerialBean>()
                    // Without a serial there are no usages to load, so an empty set is emitted
                    // and the loading flag still clears.
                    if (serials.serial != null)
                        serials.serial.let {
                            // The period comes straight from the action, so the intent's period
                            // reaches this call unchanged.
                            val result = usageRepository
                                .loadUsages(
                                    serial = it,
                                    period = action.period)
                                .unwrapBean<UsageBean>()
                            // This bean goes through onSuccess and becomes a UsageResult; the
                            // fallback bean below copies status, message, code, statusMsg and
                            // dialogs from the serial response.
                            emit(result)
                        }
                    else emit(UsageBean(serials.status, serials.message, serials.code, serials.statusMsg, serials.dialogs))
                },
                onSuccess = { UsageResult(it) },
                onError = { ErrorResult(it) })
        }
    }
}
