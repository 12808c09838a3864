/*
 * Fetches usage and serials from LicenseApi, sending the credentials that ClientProfile has
 * stored. It converts each returned Session into a UsageSession2 through buildSession. The results
 * are cached as JSON in the default SharedPreferences under per-period keys. The repository also
 * keeps a single active session under SP_KEY_ACTIVE_SESSION, and clears it when the fetched
 * records hold none.
 */
package app.usage

import android.content.Context
import android.preference.PreferenceManager
import com.jalmelor.services.app.ClientProfile
import java.util.Calendar
import javax.inject.Inject
import kotlinx.serialization.encodeToString
import usage.bean.SerialBean
import usage.bean.Session
import usage.bean.UsageBean
import usage.bean.UsageSession2

class UsageRepository @Inject constructor(private val api: LicenseApi, private val context: Context) {
    /**
     * Each branch returns the fetched UsageBean, because also returns its receiver. WEEK and MONTH
     * both write the 30-day keys, and SIX_MONTHS stores aggregated lists without touching the
     * active-session entry.
     */
    suspend fun loadUsages(serial: String, period: UsagePeriod) = when (period) {
        UsagePeriod.CURRENT -> fetchUsage(serial, "sessions", 1).also { response ->
            var foundActive = false
            // Only the first returned session is used, and an empty list leaves foundActive false.
            response.getSessions().firstOrNull()?.let { buildSession(it, "thisDeviceSerial") }?.let {
                // The summary page shows the latest record of this device's list.
                saveLatestSession(it)
                if (it.isActive()) {
                    saveActiveSession(it)
                    foundActive = true
                }
            }

            // When no record is active, the key is removed so that an active session from an
            // earlier fetch is not kept.
            if (!foundActive) {
                val preference = PreferenceManager.getDefaultSharedPreferences(context)
                preference.edit().remove("SP_KEY_ACTIVE_SESSION")
                    .apply()
            }
        }

        UsagePeriod.WEEK -> fetchUsage(serial, "days", 7).also { response ->
            saveDeviceSessions(
                response.getSessions(),
                response.getAllSessions(),
                "SP_KEY_THIS_DEVICE_30_DAYS",
                "SP_KEY_ALL_DEVICES_30_DAYS", false
            )
        }

        UsagePeriod.MONTH -> fetchUsage(serial, "days", 30).also { response ->

            saveDeviceSessions(
                response.getSessions(),
                response.getAllSessions(),
                "SP_KEY_THIS_DEVICE_30_DAYS",
                "SP_KEY_ALL_DEVICES_30_DAYS", false
            )
        }

        UsagePeriod.SIX_MONTHS -> fetchUsage(serial, "months", 6).also { response ->
            saveDeviceSessions(
                response.getAggregatedSessions(),
                response.getAggregatedAllSessions(),
                "SP_KEY_THIS_DEVICE_6_MONTHS",
                "SP_KEY_ALL_DEVICES_6_MONTHS",
                true
            )
        }
    }

    /**
     * Wraps buildSession so it can be called on a Session inside the loops below.
     */
    private fun Session.toSession(serialNumber: String): UsageSession2 =
        buildSession(this, serialNumber)

    private suspend fun fetchUsage(serial: String, spanFlag: String, span: Int): UsageBean {
        return api.getUsage(
            appId = ClientProfile.getAppID(),
            email = ClientProfile.getStoredUserEmail(),
            encryptedPassword = ClientProfile.getStoredEncryptedPassword(),
            devId = ClientProfile.getDeviceID(),
            serial = serial,
            spanFlag = spanFlag,
            span = span
        )

    }

    suspend fun fetchSerials(): SerialBean {
        return api.getSerial(
            appId = ClientProfile.getAppID(),
            email = ClientProfile.getStoredUserEmail(),
            encryptedPassword = ClientProfile.getStoredEncryptedPassword(),
            devId = ClientProfile.getDeviceID(),
        )
    }

    /**
     * Throws IllegalArgumentException when the record's year is more than 10 below the current
     * year. A gap of 10 passes and 11 throws, and a later year gives a negative gap, which passes.
     */
    private fun buildSession(s: Session, serial: String): UsageSession2{
        val dateStart = UsageStorage.parseDate(s.dateOfUsage)
        val dateStartCal = Calendar.getInstance().apply { time = dateStart }
        val yearStart = dateStartCal[Calendar.YEAR]

        // The same Calendar is reused, so the start year has to be read before it is reset to now.
        dateStartCal.timeInMillis = System.currentTimeMillis()
        val currentYear = dateStartCal[Calendar.YEAR]

        if (currentYear - yearStart > 10) {
            throw IllegalArgumentException("Too big date gap ${currentYear} and $yearStart")
        }

        // Duration is "h:m:s"; any other form counts as zero
        val duration = s.duration.split(":").toTypedArray().takeIf { it.size == 3 }?.let {
            val (h,m,sec) = it
            // For example, "1:02:03" gives 3600 + 120 + 3 = 3723 seconds. A part that is not a
            // number makes toLong throw NumberFormatException.
            h.toLong() * 3600 + m.toLong() * 60 + sec.toLong()
        } ?: 0L
        // The id is always 0, and the start time is stored as epoch milliseconds.
        return UsageSession2(0L, dateStart.time, s.trafficMb, duration, serial, s.active, s.savings, s.adHit)
    }

    private fun saveActiveSession(s: UsageSession2) {
        JsonProvider.json.encodeToString(s).let {
            PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putString("SP_KEY_ACTIVE_SESSION", it).apply()
        }
    }

    /**
     * Puts [s] into this device's 30-day list in place of any record of the same date.
     */
    private fun saveLatestSession(s: UsageSession2) {
        // records + s builds a new list, and saveSessions reorders it by traffic anyway.
        val records = UsageStorage.loadRecords("SP_KEY_THIS_DEVICE_30_DAYS", context)
        records.removeAll { it.date == s.date }
        saveSessions("SP_KEY_THIS_DEVICE_30_DAYS", records + s)
    }

    /**
     * The whole value under key is replaced, and the list is stored sorted by traffic from highest
     * to lowest, not by date.
     */
    private fun saveSessions(key: String, list: List<UsageSession2>) {
        JsonProvider.json.encodeToString(
            list
            .sortedByDescending { it.traffic }
        )
        .let {
            PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putString(key, it).apply()
        }
    }

    /**
     * This device's records are tagged "thisDeviceSerial" and all devices' records
     * "allDevicesSerial". When several non-aggregated records have active == 1, each is saved in
     * turn, so the last one stays stored.
     */
    private fun saveDeviceSessions(
        sessions: List<Session>,
        allDevices: List<Session>,
        keyThisDevice: String,
        keyAllDevices: String,
        isAggregated: Boolean
    ) {
        val thisDeviceList = mutableListOf<UsageSession2>()
        val allDevicesList = mutableListOf<UsageSession2>()
        var foundActiveSession = false

        for (s in sessions) {
            val uSession = s.toSession("thisDeviceSerial")
            thisDeviceList.add(uSession)
            if (uSession.active == 1) {
                if (!isAggregated) {
                    saveActiveSession(uSession)
                }
                foundActiveSession = true
            }
        }
        // Aggregated lists never change the active-session entry, even when none of their records
        // is active.
        if (!foundActiveSession && !isAggregated) {
            PreferenceManager.getDefaultSharedPreferences(context)
                .edit().remove("SP_KEY_ACTIVE_SESSION").apply()
        }

        saveSessions(keyThisDevice, thisDeviceList)

        for (s in allDevices) {
            allDevicesList.add(s.toSession("allDevicesSerial"))
        }

        saveSessions(keyAllDevices, allDevicesList)
    }
}
