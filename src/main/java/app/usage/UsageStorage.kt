package app.usage

import android.content.Context
import android.preference.PreferenceManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import usage.bean.UsageSession2

/**
 * The usage records that UsageRepository keeps in the default SharedPreferences, one JSON list a key.
 */
object UsageStorage {

    /**
     * The server's session dates, in UTC: "2024-05-01 13:45:00".
     */
    fun parseDate(date: String): Date =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
            .apply { timeZone = TimeZone.getTimeZone("UTC") }
            .parse(date)!!

    /**
     * The records stored under [key], oldest first (the charts and the summary read them in date
     * order); an empty list when none are stored.
     */
    @JvmStatic
    fun loadRecords(key: String, context: Context): MutableList<UsageSession2> =
        PreferenceManager.getDefaultSharedPreferences(context).getString(key, null)
            ?.let { JsonProvider.json.decodeFromString<List<UsageSession2>>(it) }
            .orEmpty()
            .sortedBy { it.date }
            .toMutableList()
}
