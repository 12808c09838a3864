// Stand-in for the request framework's (RoboSpice) manager, ported to Retrofit 2: runs each request off the main
// thread with the Retrofit interface of its service, and calls its listeners back on the main thread. A missing
// network fails a request with NoNetworkException, any other exception with NetworkException, and
// cancelAllRequests() with RequestCancelledException. The service is created in the app's process, once per
// application.
package com.jalmelor.services.utilities.robospice;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.jalmelor.services.utilities.robospice.exception.NetworkException;
import com.jalmelor.services.utilities.robospice.exception.NoNetworkException;
import com.jalmelor.services.utilities.robospice.exception.RequestCancelledException;
import com.jalmelor.services.utilities.robospice.persistence.exception.SpiceException;
import com.jalmelor.services.utilities.robospice.request.listener.PendingRequestListener;
import com.jalmelor.services.utilities.robospice.request.listener.RequestListener;
import com.jalmelor.services.utilities.robospice.request.retrofit.RetrofitSpiceRequest;
import com.jalmelor.services.utilities.robospice.retrofit.RetrofitGsonSpiceService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SpiceManager {
    /**
     * One worker thread runs the requests of every manager one after another.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "SpiceManager");
        thread.setDaemon(true);
        return thread;
    });
    private static final Map<Class<?>, RetrofitGsonSpiceService> SERVICES = new HashMap<>();

    private final Class<? extends RetrofitGsonSpiceService> serviceClass;
    /**
     * Every request executed and not yet finished or cancelled; those executed before start() also wait in
     * waiting.
     */
    private final List<Pending<?>> pending = new ArrayList<>();
    private final List<Pending<?>> waiting = new ArrayList<>();
    private RetrofitGsonSpiceService service;
    private Context context;
    private boolean started;

    public SpiceManager(Class<? extends RetrofitGsonSpiceService> serviceClass) {
        this.serviceClass = serviceClass;
    }

    public synchronized void start(Context context) {
        this.context = context.getApplicationContext();
        service = obtainService(serviceClass, this.context);
        started = true;
        for (Pending<?> request : waiting) {
            submit(request);
        }
        waiting.clear();
    }

    public synchronized boolean isStarted() {
        return started;
    }

    /**
     * Requests already executed still run, but their listeners are dropped, so a stopped screen is not called
     * back. Requests executed from now on wait for the next start().
     */
    public synchronized void shouldStop() {
        started = false;
        for (Pending<?> request : pending) {
            request.listeners.clear();
        }
    }

    public synchronized <T> void execute(RetrofitSpiceRequest<T, ?> request, RequestListener<T> listener) {
        Pending<T> pendingRequest = new Pending<>(request);
        pendingRequest.listeners.add(listener);
        pending.add(pendingRequest);
        if (started) {
            submit(pendingRequest);
        } else {
            waiting.add(pendingRequest);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> void addListenerIfPending(Class<T> resultType, PendingRequestListener<T> listener) {
        synchronized (this) {
            for (Pending<?> request : pending) {
                // Matches on result type alone and takes the first pending request of that type,
                // whereas RoboSpice's addListenerIfPending also takes a request cache key to
                // match.
                if (request.request.getResultType().equals(resultType)) {
                    ((Pending<T>) request).listeners.add(listener);
                    return;
                }
            }
        }
        new Handler(Looper.getMainLooper()).post(listener::onRequestNotFound);
    }

    public void cancelAllRequests() {
        List<Pending<?>> cancelled;
        synchronized (this) {
            cancelled = new ArrayList<>(pending);
            pending.clear();
            waiting.clear();
        }
        for (Pending<?> request : cancelled) {
            new Handler(Looper.getMainLooper()).post(() ->
                    deliver(request, null, new RequestCancelledException("Request has been cancelled explicitly.")));
        }
    }

    private static synchronized RetrofitGsonSpiceService obtainService(Class<? extends RetrofitGsonSpiceService> serviceClass, Context context) {
        RetrofitGsonSpiceService service = SERVICES.get(serviceClass);
        if (service == null || service.getApplicationContext() != context) {
            try {
                // The service class is instantiated and created here directly, whereas RoboSpice's
                // SpiceManager binds to its service through Context.bindService.
                service = serviceClass.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Can't create " + serviceClass.getName(), e);
            }
            service.create(context);
            SERVICES.put(serviceClass, service);
        }
        return service;
    }

    private void submit(Pending<?> request) {
        RetrofitGsonSpiceService requestService = service;
        Context requestContext = context;
        EXECUTOR.execute(() -> run(request, requestService, requestContext));
    }

    private <T> void run(Pending<T> request, RetrofitGsonSpiceService requestService, Context requestContext) {
        T result = null;
        SpiceException failure = null;
        try {
            if (!isNetworkAvailable(requestContext)) {
                throw new NoNetworkException();
            }
            result = load(request.request, requestService);
        } catch (SpiceException e) {
            failure = e;
        } catch (Exception e) {
            failure = new NetworkException("Exception occurred during invocation of web service.", e);
        }
        final T loaded = result;
        final SpiceException error = failure;
        new Handler(Looper.getMainLooper()).post(() -> {
            synchronized (this) {
                // A request cancelled meanwhile has already been answered.
                if (!pending.remove(request)) {
                    return;
                }
            }
            deliver(request, loaded, error);
        });
    }

    private static <T, S> T load(RetrofitSpiceRequest<T, S> request, RetrofitGsonSpiceService requestService) throws Exception {
        request.setService(requestService.getRetrofitService(request.getRetrofitedInterfaceClass()));
        return request.loadDataFromNetwork();
    }

    private static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Runs on the main thread and calls the listeners the request has at that moment.
     */
    private <T> void deliver(Pending<T> request, T result, SpiceException failure) {
        List<RequestListener<T>> listeners;
        synchronized (this) {
            listeners = new ArrayList<>(request.listeners);
        }
        for (RequestListener<T> listener : listeners) {
            if (failure == null) {
                listener.onRequestSuccess(result);
            } else {
                listener.onRequestFailure(failure);
            }
        }
    }

    private static final class Pending<T> {
        final RetrofitSpiceRequest<T, ?> request;
        final Set<RequestListener<T>> listeners = new LinkedHashSet<>();

        Pending(RetrofitSpiceRequest<T, ?> request) {
            this.request = request;
        }
    }
}
