/*
 * Its fields match the usageSession table's columns in order and type: a long id, long date,
 * double traffic, long duration, String serial and int active.
 */
package com.jalmelor.services.services.pojo;

/**
 * One stored usage session: date in milliseconds, traffic in MB, duration in seconds, active 1 or 0.
 */
public class UsageSession {
    private long mId;
    private long mDate;
    private double mTraffic;
    private long mDuration;
    private String mSerial;
    private int mActive;

    /**
     * Leaves every field at zero or null, to be filled through the setters.
     */
    public UsageSession() {
    }

    /**
     * The only way to set mId, since no setter reaches it; all six fields are set at once.
     */
    public UsageSession(long id, long date, double traffic, long duration, String serial, int active) {
        mId = id;
        mDate = date;
        mTraffic = traffic;
        mDuration = duration;
        mSerial = serial;
        mActive = active;
    }

    public long getDate() {
        return mDate;
    }

    public void setDate(long date) {
        mDate = date;
    }

    public double getTraffic() {
        return mTraffic;
    }

    public void setTraffic(double traffic) {
        mTraffic = traffic;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public String getSerial() {
        return mSerial;
    }

    public void setSerial(String serial) {
        mSerial = serial;
    }

    public int getActive() {
        return mActive;
    }

    public void setActive(int active) {
        mActive = active;
    }
}
