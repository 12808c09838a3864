/*
 * Maps usage events and results to state changes, actions and effects. A Request sets isLoading
 * and dispatches Execute with the same period. Success clears isLoading and stores the bean.
 * Failure fires ShowError and then clears isLoading. The previous usageBean stays while loading
 * and after a failure.
 */
package app.usage3

import reducer.Reducer

class UsageReducer : Reducer<Any?, UsageEvent, UsageResult, UsageState, UsageEffect, UsageAction>(
    UsageEvent::class, UsageResult::class
) {
    override fun reduceEvent(
        context: Reducer<Any?, UsageEvent, UsageResult, UsageState, UsageEffect, UsageAction>.Context,
        event: UsageEvent
    ) = when (event) {
        is UsageEvent.Request -> context.run {
            updateState(StartLoading)
            dispatchActions { fire(UsageAction.Execute(event.period)) }
        }
    }

    override fun reduceResult(
        context: Reducer<Any?, UsageEvent, UsageResult, UsageState, UsageEffect, UsageAction>.Context,
        result: UsageResult
    ) = when (result) {
        is UsageResult.Failure -> context.run {
            dispatchEffects { fire(UsageEffect.ShowError(result.error)) }
            updateState(StopLoading)
        }

        is UsageResult.Success -> context.run {
            // One copy sets both fields, so the new bean and the cleared flag arrive together.
            updateState { oldState ->
                oldState.copy(isLoading = false, usageBean = result.usage)
            }
        }
    }

    private object StartLoading : (UsageState) -> UsageState {
        override fun invoke(oldState: UsageState): UsageState =
            oldState.copy(isLoading = true)
    }

    private object StopLoading : (UsageState) -> UsageState {
        override fun invoke(oldState: UsageState): UsageState =
            oldState.copy(isLoading = false)
    }
}
