package com.jalmelor.services.services;

import com.jalmelor.services.app.ClientProfile;
import com.jalmelor.services.prefs.ServicesPreferenceStorage;
import com.jalmelor.services.services.pojo.BaseResponse;
import com.jalmelor.services.services.pojo.GetServicesResponse;
import com.jalmelor.services.utilities.robospice.request.retrofit.RetrofitSpiceRequest;

import java.util.List;

/**
 * Turns on exactly the named services. On success the services are fetched again, so the stored answer and
 * GetServicesRequest.mGetServicesResponse show the new state when the listener runs.
 */
public class SetServicesRequest extends RetrofitSpiceRequest<BaseResponse, MobileService> {

    private final List<String> serviceNames;
    private final ServicesPreferenceStorage servicesPreferenceStorage;

    public SetServicesRequest(List<String> serviceNames, ServicesPreferenceStorage servicesPreferenceStorage) {
        super(BaseResponse.class, MobileService.class);
        this.serviceNames = serviceNames;
        this.servicesPreferenceStorage = servicesPreferenceStorage;
    }

    /**
     * The name a service goes by in a request: a bare query name in service/set, a query key in
     * setup_connection. Example: "10" gives "service_10".
     */
    public static String createServiceName(String serviceId) {
        return "service_" + serviceId;
    }

    @Override
    public BaseResponse loadDataFromNetwork() {
        BaseResponse response = getService().setServices(ClientProfile.getAppID(), ClientProfile.getStoredUserEmail(), ClientProfile.getDeviceID(), serviceNames);
        if (!"success".equals(response.getStatus())) {
            return response;
        }
        GetServicesRequest getServicesRequest = new GetServicesRequest(servicesPreferenceStorage);
        getServicesRequest.setService(getService());
        GetServicesResponse servicesResponse = getServicesRequest.loadDataFromNetwork();
        return "success".equals(servicesResponse.getStatus()) ? response : servicesResponse;
    }
}
