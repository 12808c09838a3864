/*
 * Keeps StatusState.isLoading in step with a load: a LoadIntent sets it and posts a LoadAction,
 * and either result clears it. An ErrorResult also posts an ErrorEffect carrying the cause.
 */
package app.status

import reducer.Reducer

/**
 * Status screen reducer
 */
class StatusReducer : Reducer<Any,
        StatusIntent,
        StatusResult,
        StatusState,
        StatusEffect,
        StatusAction>(
    intentClass = StatusIntent::class,
    resultClass = StatusResult::class
) {

    override fun Scope.onIntent(intent: StatusIntent) = when (intent) {
        is StatusIntent.LoadIntent -> {
            setState {
                copy(isLoading = true)
            }
            postAction {
                emit(StatusAction.LoadAction)
            }
        }
    }

    override fun Scope.onResult(result: StatusResult) = when (result) {
        is StatusResult.ErrorResult -> {
            // The error goes out only as an effect; the state keeps no trace of it, just isLoading
            // = false.
            postEffect {
                emit(StatusEffect.ErrorEffect(result.error))
            }
            setState {
                copy(isLoading = false)
            }
        }

        is StatusResult.LoadedResult -> setState {
            copy(isLoading = false)
        }
    }
}
