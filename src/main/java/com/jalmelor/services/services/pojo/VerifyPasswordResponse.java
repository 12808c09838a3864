package com.jalmelor.services.services.pojo;

/**
 * passwdtime is the time of the last password change, in seconds.
 */
public class VerifyPasswordResponse extends BaseResponse {
    private long passwdtime;

    public long getPasswdtime() {
        return passwdtime;
    }
}
