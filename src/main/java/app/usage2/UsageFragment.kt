/*
 * Shows the usage screen through the StatusUsage store taken from the injected StatusUsageStore.
 * onCreate builds two collaborators that share one Navigator and one listener. UsagePagerPresenter
 * runs the period pager and its receiver. UsageHelper runs the status part. The fragment forwards
 * lifecycle calls, view creation and saved state to them. The listener maps their requests to
 * store intents. Each rendered state goes to both: the helper redraws, and the pager gets the
 * loading flag and usage bean.
 */
package app.usage2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.usage.status.StatusUsageEffect
import app.usage.status.StatusUsageIntent
import app.usage.status.StatusUsageState
import app.usage.status.StatusUsageStore
import app.state2.AppStateStore
import by.kirich1409.viewbindingdelegate.viewBinding
import com.jalmelor.feature.usage.R
import com.jalmelor.feature.usage.databinding.FragmentUsage2Binding
import com.jalmelor.local.SharedConnectionChangeReceiverState
import com.jalmelor.local.SharedServiceStorage
import app.provider.SyncStore
import com.jalmelor.usage.navigation.Navigator
import javax.inject.Inject
import menu.MenuActionListener
import app.usage3.UsageState
import app.usagerequest.UsageInteractor
import app.usagerequest.UsageRequest
import mvi.StoreBinder
import mvi.StoreView
import viewmodel.storeViewModel

internal class UsageFragment : Fragment(R.layout.fragment_usage2), StoreView<StatusUsageEffect, StatusUsageState> {

    @Inject
    lateinit var usageStoreFactory: @JvmSuppressWildcards StatusUsageStore

    @Inject
    lateinit var sharedVpnState: @JvmSuppressWildcards SyncStore

    private var usageHelper: UsageHelper? = null
    private var usageCoordinator: UsagePagerPresenter? = null
    private lateinit var navigator: Navigator

    private val listener = object : UsageInteractor {
        override fun request(request: UsageRequest) {
            // PeriodRequest becomes UpdateIntent with its period and Refresh becomes LoadIntent.
            // Any other request throws IllegalStateException through error.
            when (request) {
                is UsageRequest.PeriodRequest -> {
                    store.accept(StatusUsageIntent.UpdateIntent(request.period))
                }

                is UsageRequest.Refresh -> {
                    store.accept(StatusUsageIntent.LoadIntent)
                }

                else -> error("Unknown StatusUsage event $request")
            }
        }
    }

    private val binding by viewBinding(FragmentUsage2Binding::bind)

    private val elmDelegate = StoreBinder<StatusUsageEffect, StatusUsageState>(this, lifecycle)

    private val store: AppStateStore<Any, StatusUsageEffect, StatusUsageState> by storeViewModel(
        onStore = {
            usageStoreFactory.store
        }
    )

    override fun store() = store

    override fun onCreate(bundle: Bundle?) {
        // Injection runs before super.onCreate because the store lambda and the helper read the
        // injected fields.
        Injector.component(this).inject(this)
        super.onCreate(bundle)
        // The hosting activity must implement MenuActionListener, or this cast throws ClassCastException.
        navigator = Navigator(requireActivity() as MenuActionListener)
        // The pager presenter gets the same navigator and listener, so a period it picks reaches
        // the store as UpdateIntent.
        usageCoordinator = UsagePagerPresenter(this, navigator, listener).apply { init() }
        usageHelper = UsageHelper(
            this,
            navigator,
            listener,
            sharedVpnState,
            requireActivity().application as SharedServiceStorage,
            requireActivity().application as SharedConnectionChangeReceiverState
        ).apply { onCreate() }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View {
        // This override replaces the inflation that the layout constructor argument would
        // otherwise do. Both collaborators get the view before it is returned.
        val view = inflater.inflate(R.layout.fragment_usage2, viewGroup, false)
        usageHelper!!.bindView(view)
        usageCoordinator!!.onViewCreated(view, bundle)
        return view
    }

    override fun onResume() {
        super.onResume()
        usageHelper!!.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        usageCoordinator!!.saveState(outState)
    }

    override fun onStart() {
        super.onStart()
        usageHelper!!.onStart()
        // The receiver is registered in onStart and unregistered in onStop, so it is active only
        // while the fragment is started.
        usageCoordinator!!.registerReceiver()
    }

    override fun onStop() {
        super.onStop()
        usageHelper!!.onStop()
        usageCoordinator!!.unregisterReceiver()
    }

    override fun navigate(effect: StatusUsageEffect) {
        // Only ErrorEffect is handled; it shows the error through the activity's fragment manager.
        when (effect) {
            is StatusUsageEffect.ErrorEffect -> navigator.showError(requireActivity().supportFragmentManager, effect.error, null)
        }
    }

    override fun render(state: StatusUsageState) {
        // The helper redraws the status and the pager reloads its page from the stored usage.
        usageHelper?.render()
        usageCoordinator?.onRefresh(UsageState(state.isLoading, state.usageBean))
    }
}
