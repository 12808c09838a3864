package com.jalmelor.services.services.pojo;

/**
 * Built on the device from a setup answer. requestErrorType is 1 for a failed profile check, 2 for a refused
 * setup.
 */
public class SetupConnectionResponse extends BaseResponse {
    private int requestErrorType;
    private SetupConnectionRawResponse setupConnectionRawResponse;

    public int getRequestErrorType() {
        return requestErrorType;
    }

    public void setRequestErrorType(int requestErrorType) {
        this.requestErrorType = requestErrorType;
    }

    public SetupConnectionRawResponse getSetupConnectionRawResponse() {
        return setupConnectionRawResponse;
    }

    public void setSetupConnectionRawResponse(SetupConnectionRawResponse setupConnectionRawResponse) {
        this.setupConnectionRawResponse = setupConnectionRawResponse;
    }
}
