/*
 * Adds one field, the serial string the backend returns.
 */
package com.jalmelor.services.services.pojo;

public class SerialResponse extends BaseResponse {
    private String serial;

    public String getSerial() {
        return serial;
    }
}
