/*
 * Extends the envelope with a page url and the token the backend sends along with it.
 */
package com.jalmelor.services.services.pojo;

public class GetDeviceControlPageResponse extends BaseResponse {
    private String url;
    private String token;

    public String getUrl() {
        return url;
    }

    public String getToken() {
        return token;
    }
}
