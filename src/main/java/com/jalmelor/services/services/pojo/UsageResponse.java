/*
 * Both session lists share the Session shape and start empty, so a missing key still gives an
 * empty list to iterate.
 */
package com.jalmelor.services.services.pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * sessions are this device's, all_sessions every device's of the account.
 */
public class UsageResponse extends BaseResponse {
    private List<Session> sessions = new ArrayList<>();
    private List<Session> all_sessions = new ArrayList<>();

    public List<Session> getSessions() {
        return sessions;
    }

    public List<Session> getAll_sessions() {
        return all_sessions;
    }

    /**
     * date_of_usage is "yyyy-MM-dd HH:mm:ss" in UTC, duration "hh:mm:ss".
     */
    public static class Session {
        private String date_of_usage;
        private String duration;
        /**
         * Megabytes as a double, so fractional traffic is kept. active is an int flag, not a
         * boolean.
         */
        private double traffic_mb;
        private int active;

        public String getDate_of_usage() {
            return date_of_usage;
        }

        public String getDuration() {
            return duration;
        }

        public double getTraffic_mb() {
            return traffic_mb;
        }

        public int getActive() {
            return active;
        }
    }
}
