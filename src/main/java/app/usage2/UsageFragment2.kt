/*
 * Shows usage data through a UsagePagerPresenter that this fragment creates and drives, backed by
 * a store obtained through storeViewModel. onCreate must inject dependencies first and then build
 * the navigator and presenter; later callbacks expect the presenter to exist until onDestroy
 * releases it. Each rendered state goes to the presenter's onRefresh, and period requests from the
 * presenter return through statusListener as UsageEvent.Request to the same store. Receiver
 * registration follows onStart and onStop, and ShowError effects open an error through the
 * navigator.
 */
package app.usage2

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.state2.AppStateStore
import app.usage3.UsageEffect
import app.usage3.UsageEvent
import app.usage3.UsageState
import app.usage3.UsageStore
import by.kirich1409.viewbindingdelegate.viewBinding
import com.jalmelor.feature.usage.databinding.FragmentUsage2Binding
import di.ComponentKey
import di.UsageComponent
import di.getComponent
import mvi.StoreBinder
import mvi.StoreView
import menu.MenuActionListener
import com.jalmelor.usage.navigation.Navigator
import app.usagerequest.UsageInteractor
import app.usagerequest.UsageRequest
import usage.R
import viewmodel.storeViewModel
import javax.inject.Inject

class UsageFragment2 :
    Fragment(R.layout.fragment_usage2),
    StoreView<UsageEffect, UsageState> {

    @Inject
    lateinit var usageStoreFactory: UsageStore

    lateinit var navigator: Navigator

    private var controller: UsagePagerPresenter? = null

    private val binding by viewBinding(FragmentUsage2Binding::bind)

    private val storeHolder = StoreBinder<UsageEffect, UsageState>(this, lifecycle)

    private val viewModel: AppStateStore<Any, UsageEffect, UsageState> by storeViewModel {
        usageStoreFactory.store
    }

    /** Пересылает события статуса использования в стор. */
    private val statusListener: UsageInteractor = object : UsageInteractor {
        // Only PeriodRequest is forwarded; any other request type throws IllegalStateException.
        override fun request(request: UsageRequest) {
            when (request) {
                is UsageRequest.PeriodRequest -> store().accept(UsageEvent.Request(request.period))
                else -> throw IllegalStateException("Unknown status usage event")
            }
        }
    }

    override fun store(): AppStateStore<Any, UsageEffect, UsageState> = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        (getComponent(ComponentKey.USAGE, this) as UsageComponent).inject(this)
        super.onCreate(savedInstanceState)
        // The host activity must implement MenuActionListener, or this cast throws
        // ClassCastException.
        navigator = Navigator(requireActivity() as MenuActionListener)
        controller = UsagePagerPresenter(this, this.navigator, statusListener)
        controller!!.init()
    }

    override fun onDestroy() {
        controller?.release()
        controller = null
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        controller!!.saveState(outState)
    }

    override fun onStart() {
        super.onStart()
        controller?.registerReceiver()
    }

    override fun onStop() {
        super.onStop()
        controller?.unregisterReceiver()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        controller!!.onViewCreated(binding.root, savedInstanceState)
    }

    override fun navigate(effect: UsageEffect) {
        // Error effects use the activity's fragment manager rather than this fragment's child
        // manager.
        when (effect) {
            is UsageEffect.ShowError -> navigator.showError(requireActivity().supportFragmentManager, effect.error, null)
        }
    }

    /**
     * State is rendered whole through render, so no list items or partial updates are produced.
     */
    override fun itemsFor(state: UsageState): List<Any> = emptyList()

    override fun onPartialUpdate(state: UsageState, payloads: List<Any>) { /* no partial updates */
    }

    override fun render(state: UsageState) {
        controller?.onRefresh(state)
    }
}
