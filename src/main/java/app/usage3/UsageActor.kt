/*
 * Turns each UsageAction.Execute into a flow that fetches the account serial, loads usage for that
 * serial and the requested period, then emits the bean. The flow goes to toResultFlow along with
 * SuccessMapper for emitted beans and ErrorMapper for errors.
 */
package app.usage3

import app.usage.UsageRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import mvi.AbstractActor
import usage.bean.UsageBean

class UsageActor @Inject constructor(private val repository: UsageRepository) :
    AbstractActor<UsageAction, UsageResult> {
    override fun execute(action: UsageAction): Flow<UsageResult> =
        when (action) {
            is UsageAction.Execute -> toResultFlow(
                flow {
                    // Usage statistics are loaded for the serial of the account; without one an
                    // empty set is emitted, so the loading flag set by the reducer on Request
                    // still clears.
                    val serialBean = BeanUtils.unwrapBean(repository.fetchSerials())
                    // The fallback bean carries only the serial bean's status, message, code,
                    // statusMsg and dialogs.
                    val serial = serialBean.serial ?: return@flow emit(UsageBean(serialBean.status,
                        serialBean.message, serialBean.code, serialBean.statusMsg, serialBean.dialogs))
                    val usageBean = repository.loadUsages(
                        serial,
                        action.period
                    )
                    // unwrapBean throws ApiError when the usage bean reports failure, so no bean
                    // is emitted then.
                    emit(BeanUtils.unwrapBean(usageBean))
                },
                SuccessMapper,
                ErrorMapper
            )
        }

    /**
     * Failure makes UsageReducer fire ShowError and clear isLoading.
     */
    private object ErrorMapper : (Throwable) -> UsageResult {
        override fun invoke(error: Throwable): UsageResult =
            UsageResult.Failure(error)
    }

    private object SuccessMapper : (UsageBean) -> UsageResult {
        override fun invoke(bean: UsageBean): UsageResult =
            UsageResult.Success(bean)
    }
}
