// Stand-in for the view binder of the MVI library that no registry serves (imported as mvi.StoreBinder).
package mvi

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Made in a field initializer, before the view's injection: the store is asked for only once [lifecycle] is
 * started. While started, the store's states and effects reach [view] on the main thread.
 */
class StoreBinder<Effect, State>(private val view: StoreView<Effect, State>, lifecycle: Lifecycle) {

    private var scope: CoroutineScope? = null

    init {
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_START -> bind()
                Lifecycle.Event.ON_STOP -> {
                    scope?.cancel()
                    scope = null
                }
                else -> Unit
            }
        })
    }

    private fun bind() {
        val store = view.store()
        scope = CoroutineScope(Job() + Dispatchers.Main.immediate).apply {
            launch {
                store.getState().collect { state ->
                    view.render(state)
                    view.onPartialUpdate(state, view.itemsFor(state))
                }
            }
            launch {
                store.getEffects().collect { view.navigate(it) }
            }
        }
    }
}
