/*
 * The getters keep the backend's field names, underscores included. Each Device in devlist pairs a
 * device id with its display name.
 */
package com.jalmelor.services.services.pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * The account's licence and devices. The defaults are those of an empty profile, the one stored after a logout.
 */
public class ProfileResponse extends BaseResponse {
    private List<Device> devlist = new ArrayList<>();
    /**
     * Defaults to empty rather than null, so an empty profile shows a blank label.
     * initial_quotalabel has no default and can be null.
     */
    private String quotalabel = "";
    private String initial_quotalabel;
    /**
     * Boxed, so null means the value was not sent, and unboxing null into an int throws.
     */
    private Integer user_device_limit;
    private Integer existing_device_count;
    private boolean has_password;
    private int trial;
    private int account_type;
    /**
     * Boxed like the counts but defaulting to 0.0, so an empty profile reports zero days left
     * rather than null.
     */
    private Double left_days = 0.0;
    private String tariff_name;
    private String threattrack_account_type = "";
    private String not_after;

    public List<Device> getDevlist() {
        return devlist;
    }

    public String getQuotalabel() {
        return quotalabel;
    }

    public String getInitial_quotalabel() {
        return initial_quotalabel;
    }

    public Integer getUser_device_limit() {
        return user_device_limit;
    }

    public Integer getExisting_device_count() {
        return existing_device_count;
    }

    public boolean getHas_password() {
        return has_password;
    }

    public int getTrial() {
        return trial;
    }

    public int getAccount_type() {
        return account_type;
    }

    public Double getLeft_days() {
        return left_days;
    }

    public String getTariff_name() {
        return tariff_name;
    }

    public String getThreattrack_account_type() {
        return threattrack_account_type;
    }

    public String getNot_after() {
        return not_after;
    }

    public static class Device {
        private String devId;
        private String deviceName;

        public String getDevId() {
            return devId;
        }

        public String getDeviceName() {
            return deviceName;
        }
    }
}
