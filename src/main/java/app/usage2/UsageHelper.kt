/*
 * The fragment drives this through its lifecycle. onCreate checks whether the status is stale,
 * bindView keeps the view and renders it, onStart and onStop register and unregister a local
 * receiver for VPN status broadcasts, and onResume renders again. Each broadcast repeats the
 * staleness check and redraws. Rendering reads every value afresh from VpnStatus, the default
 * SharedPreferences and the storage helpers, so nothing shown is cached here.
 */
package app.usage2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.preference.PreferenceManager
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.provider.SyncStore
import app.usage.JsonProvider
import app.usagerequest.UsageFormatter
import app.usagerequest.UsageInteractor
import app.usagerequest.UsageRequest
import app.vpn.VpnStatus
import com.jalmelor.feature.usage.R
import com.jalmelor.local.SharedConnectionChangeReceiverState
import com.jalmelor.local.SharedServiceStorage
import com.jalmelor.services.app.ClientProfile
import com.jalmelor.services.utilities.VPNServersStorageHelper
import com.jalmelor.services.utilities.network.NetworkUtilities
import com.jalmelor.usage.navigation.Navigator
import java.text.DateFormat
import java.util.Date
import menu.MenuAction
import usage.bean.UsageSession2

/**
 * Draws the status part of the status screens: protection, network, address, location, server and
 * the session the server reports active. It asks its screen for a refresh whenever the VPN
 * connection changed since the status was last loaded.
 */
internal class UsageHelper(
    private val fragment: Fragment,
    private val navigator: Navigator,
    private val interactor: UsageInteractor,
    private val syncStore: SyncStore,
    private val serviceStorage: SharedServiceStorage,
    private val connectionState: SharedConnectionChangeReceiverState,
) {
    /**
     * Null until bindView is called.
     */
    private var view: View? = null

    /**
     * Hears VpnStatus.ACTION_STATUS_UPDATED only between onStart and onStop.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A refresh is asked for first, then render draws from the values stored at that
            // moment.
            refreshIfChanged()
            render()
        }
    }

    fun onCreate() {
        refreshIfChanged()
    }

    fun bindView(view: View) {
        this.view = view
        view.findViewById<View>(R.id.status_server_button).setOnClickListener {
            navigator.navigate(MenuAction.SERVER_LOCATION)
        }
        render()
    }

    fun onStart() {
        LocalBroadcastManager.getInstance(fragment.requireContext())
            .registerReceiver(receiver, IntentFilter(VpnStatus.ACTION_STATUS_UPDATED))
    }

    fun onResume() {
        render()
    }

    fun onStop() {
        LocalBroadcastManager.getInstance(fragment.requireContext()).unregisterReceiver(receiver)
    }

    fun render() {
        // Both early returns make render do nothing before bindView or once the fragment has no
        // context.
        val view = view ?: return
        val context = fragment.context ?: return
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        val empty = context.getString(R.string.amount_empty)

        view.findViewById<TextView>(R.id.status_protection_text).setText(
            when (VpnStatus.getState()) {
                VpnStatus.ConnectionState.CONNECTED -> R.string.status_protected
                // DISCONNECTING counts as unprotected; any state not listed shows the connecting
                // text.
                VpnStatus.ConnectionState.DISABLED, VpnStatus.ConnectionState.DISCONNECTING -> R.string.status_not_protected
                else -> R.string.status_connecting
            }
        )
        view.findViewById<TextView>(R.id.status_network_text).text =
            NetworkUtilities.getNetworkSecurityType(context).securityTypeString
        // Each missing stored value falls back to the amount_empty text.
        view.findViewById<TextView>(R.id.status_ip_text).text = ClientProfile.getStoredClientIp() ?: empty
        view.findViewById<TextView>(R.id.status_location_text).text = prefs.getString("client_location", null) ?: empty
        view.findViewById<TextView>(R.id.status_server_text).text =
            VPNServersStorageHelper.getStoredVPNServerLocationDescription(context) ?: empty

        // The active session is stored as one JSON object; with none stored, the row shows
        // status_no_session.
        val session = prefs.getString("SP_KEY_ACTIVE_SESSION", null)
            ?.let { JsonProvider.json.decodeFromString<UsageSession2>(it) }
        view.findViewById<TextView>(R.id.status_session_text).text = session?.let {
            context.getString(
                R.string.status_session_format,
                DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(Date(it.date)),
                UsageFormatter.formatDuration(it.duration * 1000L),
                it.traffic
            )
        } ?: context.getString(R.string.status_no_session)
    }

    private fun refreshIfChanged() {
        // Only equality is checked, so any mismatch between the last refresh time and the last
        // connection change time, in either direction, asks for a Refresh.
        if (syncStore.lastUpdated != connectionState.getTimeMillis()) {
            interactor.request(UsageRequest.Refresh)
        }
    }
}
