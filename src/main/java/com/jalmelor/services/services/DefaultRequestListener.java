package com.jalmelor.services.services;

import com.jalmelor.services.R;
import com.jalmelor.services.services.pojo.BaseResponse;
import com.jalmelor.services.utilities.robospice.exception.NoNetworkException;
import com.jalmelor.services.utilities.robospice.exception.RequestCancelledException;
import com.jalmelor.services.utilities.robospice.persistence.exception.SpiceException;
import com.jalmelor.services.utilities.robospice.request.listener.PendingRequestListener;

import app.vpn.VpnState;

/**
 * Sends every outcome to either onRequestFailure(BaseResponse) or onRequestStatusSuccess, so
 * subclasses handle bad statuses and exceptions through one failure path.
 */
public abstract class DefaultRequestListener<RESULT extends BaseResponse> implements PendingRequestListener<RESULT> {

    protected String getString(final int resId) {
        return VpnState.getContext().getString(resId);
    }

    /**
     * Compare status of the particular response and if it is not success then return failed. Otherwise
     * continue to process the response
     *
     * @param response - response to compare
     */
    @Override
    public void onRequestSuccess(final RESULT response) {

        // Any status other than exactly "success", including null, is treated as failure.
        if (!"success".equals(response.getStatus())) {
            onRequestFailure(response);
        } else {
            onRequestStatusSuccess(response);
        }
    }

    /**
     * Return failed status to client
     */
    public abstract void onRequestFailure(final BaseResponse response);

    /**
     * Process response after its status has been identified as success
     */
    public abstract void onRequestStatusSuccess(RESULT response);

    @Override
    public void onRequestNotFound() {

    }

    /**
     * Turn the request exception into a failed response: canceled, no network or connection error
     *
     * @param e spiceException
     */
    @Override
    public void onRequestFailure(final SpiceException e) {
        final BaseResponse response = new BaseResponse();
        if (e instanceof RequestCancelledException) {
            // Cancellation carries no code or message, so it can be told apart from real failures.
            response.setStatus("canceled");
            onRequestFailure(response);
        } else {
            response.setStatus("fail");
            if (e instanceof NoNetworkException) {
                // 9900 marks a missing network; 9901 marks any other request exception.
                response.setCode("9900");
                response.setMessage(getString(R.string.InternetConnectivityError));
                onRequestFailure(response);
            } else {
                response.setCode("9901");
                response.setMessage(getString(R.string.network_connection_error));
                onRequestFailure(response);
            }
        }
    }
}
