// Stand-in for the request framework's (RoboSpice, ported to Retrofit 2) service: builds the Retrofit client
// once, from createRestAdapterBuilder(), and hands out the interfaces registered in onCreate.
package com.jalmelor.services.utilities.robospice.retrofit;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.gson.GsonConverterFactory;
import retrofit2.Converter;
import retrofit2.Retrofit;

public abstract class RetrofitGsonSpiceService extends Service {
    private final List<Class<?>> retrofitInterfaceList = new ArrayList<>();
    private final Map<Class<?>, Object> retrofitInterfaceToServiceMap = new HashMap<>();
    private Retrofit retrofit;

    /**
     * Creates the service in the app's process, as a bound local service would be: the manager calls this once
     * with the application context.
     */
    public void create(Context context) {
        attachBaseContext(context);
        onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public abstract Notification createDefaultNotification();

    protected abstract String getServerUrl();

    protected void addRetrofitInterface(Class<?> serviceClass) {
        retrofitInterfaceList.add(serviceClass);
    }

    protected Converter.Factory getConverterFactory() {
        return GsonConverterFactory.create(new Gson());
    }

    protected Retrofit.Builder createRestAdapterBuilder() {
        return new Retrofit.Builder().baseUrl(getServerUrl()).addConverterFactory(getConverterFactory());
    }

    /**
     * The client is built on first use, after onCreate, so the builder sees the attached context.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> T getRetrofitService(Class<T> serviceClass) {
        if (!retrofitInterfaceList.contains(serviceClass)) {
            throw new IllegalArgumentException(serviceClass + " is not registered with " + getClass().getName());
        }
        if (retrofit == null) {
            retrofit = createRestAdapterBuilder().build();
        }
        Object service = retrofitInterfaceToServiceMap.get(serviceClass);
        if (service == null) {
            service = retrofit.create(serviceClass);
            retrofitInterfaceToServiceMap.put(serviceClass, service);
        }
        return (T) service;
    }
}
