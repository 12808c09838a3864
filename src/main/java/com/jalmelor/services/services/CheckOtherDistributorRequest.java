/*
 * Network request whose loadDataFromNetwork calls the mobile service's checkOtherDistributor
 * endpoint with the app ID and the stored user email, and returns the response unchanged.
 */
package com.jalmelor.services.services;

import com.jalmelor.services.app.ClientProfile;
import com.jalmelor.services.services.pojo.CheckOtherDistributorResponse;
import com.jalmelor.services.utilities.robospice.request.retrofit.RetrofitSpiceRequest;

public class CheckOtherDistributorRequest extends RetrofitSpiceRequest<CheckOtherDistributorResponse, MobileService> {

    public CheckOtherDistributorRequest() {
        super(CheckOtherDistributorResponse.class, MobileService.class);
    }

    @Override
    public CheckOtherDistributorResponse loadDataFromNetwork() {
        // Nothing is caught here, so any error from the call goes to the request framework.
        return getService().checkOtherDistributor(ClientProfile.getAppID(), ClientProfile.getStoredUserEmail());
    }
}
