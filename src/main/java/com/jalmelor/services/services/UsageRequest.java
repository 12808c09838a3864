/*
 * Downloads usage history and replaces the local copy of it. loadDataFromNetwork first gets the
 * device serial, then requests usage for spanFlag and span (30 sessions by default). It returns
 * the first response that is not a success, or else the usage response. When the database adapter
 * opens, all stored usage sessions are deleted, and the sessions for this device and for all
 * devices are re-inserted with the tag SERIAL_THIS_DEVICE or SERIAL_ALL_DEVICES. Each session goes
 * through parseUsageItem, and only items that parse are stored.
 */
package com.jalmelor.services.services;

import android.content.Context;

import com.jalmelor.services.app.ClientProfile;
import com.jalmelor.services.model.JalmeLorDatabaseAdapter;
import com.jalmelor.services.services.pojo.BaseResponse;
import com.jalmelor.services.services.pojo.SerialResponse;
import com.jalmelor.services.services.pojo.UsageResponse;
import com.jalmelor.services.services.pojo.UsageSession;
import com.jalmelor.services.utilities.robospice.request.retrofit.RetrofitSpiceRequest;

import logging.Logger;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import lombok.SneakyThrows;

public class UsageRequest extends RetrofitSpiceRequest<BaseResponse, MobileService> {
    public static final int SPAN = 30;
    public static final String SPAN_FLAG_SESSIONS = "sessions";
    public static final String SPAN_FLAG_DAYS = "days";

    public static final String SERIAL_THIS_DEVICE = "thisDeviceSerial";
    public static final String SERIAL_ALL_DEVICES = "allDevicesSerial";
    public static final String ERROR_CODE_DEVICE_NOT_REGISTERED = "0014";
    private final Context applicationContext;
    private final String spanFlag;
    private final int span;

    public UsageRequest(Context applicationContext) {
        this(applicationContext, SPAN_FLAG_SESSIONS, SPAN);
    }

    public UsageRequest(Context applicationContext, String spanFlag, int span) {
        super(BaseResponse.class, MobileService.class);
        this.applicationContext = applicationContext;
        this.span = span;
        this.spanFlag = spanFlag;
    }

    @Override
    public BaseResponse loadDataFromNetwork() {
        SerialResponse serialResponse = getService().getSerial(ClientProfile.getAppID(), ClientProfile.getStoredUserEmail(), ClientProfile.getStoredEncryptedPassword(), ClientProfile.getDeviceID());
        if (!("success").equalsIgnoreCase(serialResponse.getStatus())) {
            return serialResponse;
        }
        UsageResponse usageResponse = getService().usage(ClientProfile.getAppID(), ClientProfile.getStoredUserEmail(), ClientProfile.getStoredEncryptedPassword(), ClientProfile.getDeviceID(), serialResponse.getSerial(), spanFlag, span);
        if (!("success").equalsIgnoreCase(usageResponse.getStatus())) {
            return usageResponse;
        }
        JalmeLorDatabaseAdapter jalmeLorDatabaseAdapter = new JalmeLorDatabaseAdapter(applicationContext);
        // If open() returns null, the database is left untouched but the usage response is still
        // returned.
        if (jalmeLorDatabaseAdapter.open() != null) {
            List<UsageResponse.Session> sessions = usageResponse.getSessions();
            List<UsageResponse.Session> allDevicesSessions = usageResponse.getAll_sessions();
            try {
                // Deletion comes first, so the table ends up holding only this response's
                // sessions; the finally block closes the adapter even if an insert throws.
                jalmeLorDatabaseAdapter.deleteAllUsageSessions();
                for (UsageResponse.Session session : sessions) {
                    storeUsageItem(jalmeLorDatabaseAdapter, session, SERIAL_THIS_DEVICE);
                }
                for (UsageResponse.Session session : allDevicesSessions) {
                    storeUsageItem(jalmeLorDatabaseAdapter, session, SERIAL_ALL_DEVICES);
                }
            } finally {
                jalmeLorDatabaseAdapter.close();
            }
        }
        return usageResponse;
    }

    protected void storeUsageItem(JalmeLorDatabaseAdapter jalmeLorDatabaseAdapter, UsageResponse.Session session, String serialType) {
        UsageSession usageSession = new UsageSession();
        boolean parsingResult = parseUsageItem(usageSession, session);
        // The serial tag is set even when the parse fails, but only parsed items are written.
        usageSession.setSerial(serialType);
        if (parsingResult) {
            jalmeLorDatabaseAdapter.insertOrUpdateUsageSession(usageSession);
        }
    }

    private boolean parseUsageItem(UsageSession usageItem, UsageResponse.Session session) {
        try {
            // The date is parsed as UTC, while the year comparison below uses the default time
            // zone of Calendar.getInstance().
            Date date = convertDateString(session.getDate_of_usage(), "yyyy-MM-dd HH:mm:ss");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int year = calendar.get(Calendar.YEAR);
            calendar.setTimeInMillis(System.currentTimeMillis());
            int currentYear = calendar.get(Calendar.YEAR);
            int yearOfDateDiff = currentYear - year;
            // Compares calendar years only: a difference of 10 keeps the item, 11 drops it, and a
            // future date gives a negative difference and is kept.
            if (yearOfDateDiff <= 10) {
                usageItem.setDate(date.getTime());
            } else {
                // Reject usage items dated more than ten years back.
                return false;
            }
            // Duration is hours:minutes:seconds, e.g. "01:30:15" gives 3600 + 1800 + 15 = 5415
            // seconds; any other number of parts leaves the duration unset, but the item is still
            // stored.
            String[] durationSplit = session.getDuration().split(":");
            if (durationSplit.length == 3) {
                long seconds = Long.parseLong(durationSplit[0]) * 3600 + Long.parseLong(durationSplit[1]) * 60 + Long.parseLong(durationSplit[2]);
                usageItem.setDuration(seconds);
            }
            usageItem.setTraffic(session.getTraffic_mb());
            usageItem.setActive(session.getActive());
        } catch (Exception e) {
            Logger.error(e, "Can't parse usage item.");
            return false;
        }
        return true;
    }

    @SneakyThrows
    public static Date convertDateString(String dateString, String template) {
        DateFormat dateFormat = new SimpleDateFormat(template, Locale.ENGLISH);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat.parse(dateString);
    }
}
