// Stand-in for the request framework's (RoboSpice, ported to Retrofit 2) request: work run off the main thread
// with the Retrofit service the manager hands it.
package com.jalmelor.services.utilities.robospice.request.retrofit;

public abstract class RetrofitSpiceRequest<RESULT, SERVICE> {
    private final Class<RESULT> resultType;
    private final Class<SERVICE> retrofitedInterfaceClass;
    private SERVICE service;

    public RetrofitSpiceRequest(Class<RESULT> resultType, Class<SERVICE> retrofitedInterfaceClass) {
        this.resultType = resultType;
        this.retrofitedInterfaceClass = retrofitedInterfaceClass;
    }

    public abstract RESULT loadDataFromNetwork() throws Exception;

    public Class<RESULT> getResultType() {
        return resultType;
    }

    public Class<SERVICE> getRetrofitedInterfaceClass() {
        return retrofitedInterfaceClass;
    }

    public void setService(SERVICE service) {
        this.service = service;
    }

    protected SERVICE getService() {
        return service;
    }
}
