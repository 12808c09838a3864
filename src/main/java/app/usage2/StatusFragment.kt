/*
 * Shows the status screen through an MVI store built from StatusState, StatusReducer and the
 * injected StatusActor. Most of the work is done by a UsageHelper, which is created in onCreate
 * and then called from onStart, onResume, onStop, onViewCreated and render. The helper gets a
 * Navigator bound to the host activity, a listener, and the shared VPN state. It also gets the
 * application cast to two storage interfaces. The listener turns the helper's refresh requests
 * back into LoadIntent on the store.
 */
package app.usage2

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import app.state2.AppStateStore
import app.status.StatusActor
import app.status.StatusEffect
import app.status.StatusIntent
import app.status.StatusReducer
import app.status.StatusState
import by.kirich1409.viewbindingdelegate.viewBinding
import com.jalmelor.feature.usage.R
import com.jalmelor.feature.usage.databinding.FragmentStatus2Binding
import com.jalmelor.local.SharedConnectionChangeReceiverState
import com.jalmelor.local.SharedServiceStorage
import app.provider.SyncStore
import com.jalmelor.usage.navigation.Navigator
import javax.inject.Inject
import menu.MenuActionListener
import app.usagerequest.UsageInteractor
import app.usagerequest.UsageRequest
import mvi.Store
import mvi.StoreBinder
import mvi.StoreView
import viewmodel.storeViewModel

internal class StatusFragment :
    Fragment(R.layout.fragment_status2),
    StoreView<StatusEffect, StatusState> {

    @Inject
    lateinit var sharedVpnState: @JvmSuppressWildcards SyncStore

    @Inject
    lateinit var statusActor: StatusActor

    private var navigator: Navigator? = null
    private lateinit var statusHelper: UsageHelper

    /**
     * Only Refresh reaches the store, as LoadIntent. Any other request is logged as a warning and
     * dropped.
     */
    private val listener = object : UsageInteractor {
        override fun request(request: UsageRequest) {
            if (request == UsageRequest.Refresh)
                store.accept(StatusIntent.LoadIntent)
            else
                Log.w("StatusFragment", "ElmEvent: $request")
        }
    }

    private val binding by viewBinding(FragmentStatus2Binding::bind)

    private val elmDelegate = StoreBinder<StatusEffect, StatusState>(this, lifecycle)

    /**
     * The onStore lambda reads statusActor, which is a lateinit field set by the inject call in
     * onCreate.
     */
    private val store: AppStateStore<Any, StatusEffect, StatusState> by storeViewModel(onStore = {
        Store(StatusState(), StatusReducer(), statusActor)
    })

    override fun store() = store

    override fun onCreate(bundle: Bundle?) {
        // Injection runs before super.onCreate so the lateinit fields are set before anything
        // later in creation reads them.
        Injector.component(this).inject(this)
        super.onCreate(bundle)
        // Requires the hosting activity to implement MenuActionListener. The application must also
        // implement both interfaces cast below.
        navigator = Navigator(requireActivity() as MenuActionListener)
        // The helper is created only once per fragment instance, here. The lifecycle methods below
        // assume it exists, because it is a lateinit field.
        statusHelper =
            UsageHelper(
                this,
                navigator!!,
                listener,
                sharedVpnState,
                requireActivity().application as SharedServiceStorage,
                requireActivity().application as SharedConnectionChangeReceiverState
            ).apply { onCreate() }
    }

    override fun onResume() {
        super.onResume()
        statusHelper.onResume()
    }

    override fun onStart() {
        super.onStart()
        statusHelper.onStart()
    }

    override fun onStop() {
        super.onStop()
        statusHelper.onStop()
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // binding.root is the view inflated from fragment_status2 by the Fragment constructor.
        statusHelper.bindView(binding.root)
    }

    override fun render(state: StatusState) {
        // The state argument is not passed on; the helper redraws from the sources it was given in
        // onCreate.
        statusHelper.render()
    }
}
