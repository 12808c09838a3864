package com.jalmelor.services;

import com.jalmelor.services.app.UiRobospiceConfigRequestHelper;
import com.jalmelor.services.exception.BadResponseException;
import com.jalmelor.services.services.DefaultRequestListener;
import com.jalmelor.services.services.pojo.BaseResponse;
import com.jalmelor.services.services.pojo.SetupConnectionResponse;
import com.jalmelor.services.utilities.ErrorReporter;

import app.vpn.VpnState;

public class SetupConnectionRequestListenerUIV2 extends DefaultRequestListener<SetupConnectionResponse> {

    private SetupConnectionRequestUIV2 setupConnectionRequestUIV2;

    public SetupConnectionRequestListenerUIV2(SetupConnectionRequestUIV2 setupConnectionRequestUIV2) {
        this.setupConnectionRequestUIV2 = setupConnectionRequestUIV2;
    }

    @Override
    public void onRequestFailure(BaseResponse baseResponse) {
        // A canceled request is dropped silently, with no callback and no retry.
        if(!"canceled".equals(baseResponse.getStatus())) {
            // These codes, and a profile error, are final and go to the config callback; any other
            // failure is logged and resubmitted for the next server.
            if (("9907".equals(baseResponse.getCode()))||("9900".equals(baseResponse.getCode()))||
                    ("9901".equals(baseResponse.getCode()))||(profileError(baseResponse)) ||
                    ("0011".equals(baseResponse.getCode()))) {
                VpnState.getConfigCallback().failConfigRequest(baseResponse);
            } else {
                ErrorReporter.logVpnError(new BadResponseException(baseResponse.toString()));
                onRetry(baseResponse);
            }
        }
    }

    /**
     * The config callback must be a UiRobospiceConfigRequestHelper or the cast throws; the same
     * request is resubmitted with this same listener while the reconnect strategy has a next server,
     * and the failure is final once none is left.
     */
    public void onRetry(BaseResponse baseResponse) {
        VpnState.getConfigCallback().retryConfigRequest();
        if (VpnState.getConfigListener().getHostname() == null) {
            VpnState.getConfigCallback().failConfigRequest(baseResponse);
            return;
        }
        ((UiRobospiceConfigRequestHelper)VpnState.<SetupConnectionResponse>getConfigCallback()).getSpiceManager().execute(setupConnectionRequestUIV2, this);

    }

    @Override
    public void onRequestStatusSuccess(SetupConnectionResponse result) {
        VpnState.getConfigCallback().successConfigRequest(result);
    }

    /**
     * Only a SetupConnectionResponse can carry a profile error, marked by request error type 1.
     */
    private boolean profileError(BaseResponse result) {
        return result instanceof SetupConnectionResponse && ((SetupConnectionResponse) result).getRequestErrorType() == 1;
    }
}
