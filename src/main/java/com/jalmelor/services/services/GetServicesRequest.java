/*
 * Runs on the request framework's worker. loadDataFromNetwork calls getServices with the app id,
 * stored e-mail and device id from ClientProfile, and only a "success" answer is stored and
 * published in the static field. A failed answer is still returned, so the caller can read its
 * code and messages. SetServicesRequest calls this same method after a successful set.
 */
package com.jalmelor.services.services;

import com.jalmelor.services.app.ClientProfile;
import com.jalmelor.services.prefs.ServicesPreferenceStorage;
import com.jalmelor.services.services.pojo.GetServicesResponse;
import com.jalmelor.services.utilities.robospice.persistence.exception.SpiceException;
import com.jalmelor.services.utilities.robospice.request.listener.PendingRequestListener;
import com.jalmelor.services.utilities.robospice.request.retrofit.RetrofitSpiceRequest;

/**
 * Fetches the account's services. A successful answer is stored, which also stamps the time of the update,
 * and held in mGetServicesResponse for the settings screen.
 */
public class GetServicesRequest extends RetrofitSpiceRequest<GetServicesResponse, MobileService> {

    /**
     * Shared across the process. A failed fetch leaves it unchanged, so it keeps the last
     * successful answer.
     */
    public static GetServicesResponse mGetServicesResponse;

    private final ServicesPreferenceStorage servicesPreferenceStorage;

    public GetServicesRequest(ServicesPreferenceStorage servicesPreferenceStorage) {
        super(GetServicesResponse.class, MobileService.class);
        this.servicesPreferenceStorage = servicesPreferenceStorage;
    }

    @Override
    public GetServicesResponse loadDataFromNetwork() {
        GetServicesResponse response = getService().getServices(ClientProfile.getAppID(), ClientProfile.getStoredUserEmail(), ClientProfile.getDeviceID());
        // Written with the literal first so that a null status counts as a failure instead of
        // throwing.
        if ("success".equals(response.getStatus())) {
            servicesPreferenceStorage.storeGetServicesResponse(response);
            mGetServicesResponse = response;
        }
        return response;
    }

    /**
     * For callers that only want the answer stored.
     */
    public static class PendingServicesRequestListener implements PendingRequestListener<GetServicesResponse> {
        @Override
        public void onRequestNotFound() {
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
        }

        @Override
        public void onRequestSuccess(GetServicesResponse getServicesResponse) {
        }
    }
}
