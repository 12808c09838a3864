/*
 * Calls the license API's init with the app ID, the stored server-list version and the stored
 * server IP, then saves what the response carries and returns it. init wraps the fetch: it reports
 * any exception other than a cancellation through ErrorReporter, and it rethrows every exception.
 * On a result, it saves the new list version, the server list, the client IP and location. These
 * go to ClientProfile, VPNServersStorageHelper and the default shared preferences. It also writes
 * two timestamps into the SyncStore. It skips several of these writes once VpnStatus has a state
 * timestamp.
 */
package app.usage2

import android.content.Context
import android.preference.PreferenceManager
import app.usage.LicenseApi
import app.usage.JsonProvider
import app.vpn.VpnStatus
import com.jalmelor.core.bean.InitBean
import com.jalmelor.local.SharedConnectionChangeReceiverState
import app.provider.SyncStore
import com.jalmelor.services.app.ClientProfile
import com.jalmelor.services.utilities.ErrorReporter
import com.jalmelor.services.utilities.VPNServersStorageHelper
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.serialization.encodeToString
import org.json.JSONArray

internal class InitRepository @Inject constructor(
    private val licenseApi: LicenseApi,
    private val vpnState: SyncStore,
    private val connectionState: SharedConnectionChangeReceiverState,
    private val context: Context
) {

    suspend fun init(): InitBean {
        try {
            return loadDataFromNetwork()
        } catch (e: Exception) {
            // Real failures are reported, cancellations are not. Every exception, including a
            // cancellation, is rethrown so the caller still sees it.
            if (e !is CancellationException) {
                ErrorReporter.logVpnError(e)
            }
            throw e
        }
    }

    private suspend fun loadDataFromNetwork(): InitBean {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        val initBean = licenseApi.init(
            ClientProfile.getAppID(),
            1,
            ClientProfile.getNewServerListVersion(),
            ClientProfile.getStoredServerIp()
        )

        // A response without a result is returned as-is, and nothing is stored or timestamped.
        val initResult = initBean.result ?: return initBean

        initResult.newServerListVersion?.let {
            ClientProfile.storeNewServerListVersion(it)
        }

        JsonProvider.json.run {
            // The server list is encoded with the shared Json instance and reparsed as an org.json
            // array, because that is the form the storage helper takes.
            val vpnArray = JSONArray(encodeToString(initResult.vpnlist))
            VPNServersStorageHelper.updateStoredVPNData(context, vpnArray)
            if (!VpnStatus.hasStateTimestamp()) {
                // An empty server list makes getJSONObject(0) throw JSONException, which init then
                // reports and rethrows.
                VPNServersStorageHelper.storeNearestVPNServer(context, vpnArray.getJSONObject(0))
            }
            if (!VpnStatus.hasStateTimestamp()) {
                VPNServersStorageHelper.storeInitResponseData(context, initBean)
            }

            initResult.location?.let {
                ClientProfile.storeClientIp(it.ip)
                with(prefs.edit()) {
                    // The local IP goes into preferences only when VpnStatus has no state
                    // timestamp, but the location description is always written.
                    if (!VpnStatus.hasStateTimestamp()) {
                        putString("client_local_ip", it.ip)
                    }
                    putString("client_location", it.description)
                    apply()
                }
            }
            // Both timestamps are set only after a successful store, so a failure above leaves
            // them unchanged.
            vpnState.lastUpdated = connectionState.getTimeMillis()
            vpnState.lastAccessed = VpnStatus.getUpdateTimestamp()

            return initBean
        }
    }
}
