/*
 * Maps intents to a loading state plus an action for the actor, and maps the actor's results back
 * into state, with errors also posted as an effect. Every intent sets isLoading to true, and every
 * result sets it to false.
 */
package app.usage.status

import reducer.Reducer

/**
 * App status usages reducer
 */
class StatusUsageReducer : Reducer<Any,
        StatusUsageIntent,
        StatusUsageResult,
        StatusUsageState,
        StatusUsageEffect,
        StatusUsageAction>(
    intentClass = StatusUsageIntent::class,
    resultClass = StatusUsageResult::class
) {

    override fun Scope.onResult(result: StatusUsageResult) = when (result) {

        is StatusUsageResult.ErrorResult -> {
            // The error is sent as a one-off effect rather than stored, and the copy only clears
            // loading, so any earlier usageBean stays shown.
            postEffect {
                emit(StatusUsageEffect.ErrorEffect(result.error))
            }
            setState {
                copy(isLoading = false)
            }
        }

        is StatusUsageResult.LoadedResult -> setState {
            copy(isLoading = false)
        }

        is StatusUsageResult.UsageResult -> setState {
            // Replaces the stored bean entirely, whereas LoadedResult leaves usageBean untouched.
            copy(isLoading = false, usageBean = result.usage)
        }
    }

    override fun Scope.onIntent(intent: StatusUsageIntent) =
        when (intent) {
            is StatusUsageIntent.LoadIntent -> {
                // The state is marked as loading in the same step that posts the action, and the
                // matching result clears it.
                setState {
                    copy(isLoading = true)
                }
                postAction {
                    emit(StatusUsageAction.LoadAction)
                }
            }
            is StatusUsageIntent.UpdateIntent -> {
                setState {
                    copy(isLoading = true)
                }
                postAction {
                    // The period is forwarded unchanged into UpdateAction.
                    emit(StatusUsageAction.UpdateAction(intent.period))
                }
            }
        }
}
