// Stand-in for the ViewModel-held store of the MVI library that no registry serves (imported as
// viewmodel.storeViewModel).
package viewmodel

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.state2.AppStateStore

/**
 * The fragment's store, kept in a ViewModel so that it outlives a configuration change. [onStore] runs once,
 * on first use; the store is started then and stopped when the ViewModel is cleared. A store that takes wider
 * events (such as Any?) may serve as one of Any.
 */
fun <Event, Effect, State> Fragment.storeViewModel(
    onStore: () -> AppStateStore<in Event, Effect, State>,
): Lazy<AppStateStore<Event, Effect, State>> = lazy(LazyThreadSafetyMode.NONE) {
    val factory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = StoreViewModel(onStore().start()) as T
    }
    @Suppress("UNCHECKED_CAST")
    ViewModelProvider(this, factory).get(StoreViewModel::class.java).store as AppStateStore<Event, Effect, State>
}

internal class StoreViewModel(val store: AppStateStore<*, *, *>) : ViewModel() {
    override fun onCleared() {
        store.stop()
    }
}
