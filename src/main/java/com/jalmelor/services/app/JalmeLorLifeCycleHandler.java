/*
 * Logs each activity lifecycle transition with the activity's simple class name, once registered
 * as the application's lifecycle callbacks. Every callback only logs, and only while
 * DebugFlags.DEBUG_LIFE_CYCLE_HANDLER is true. The static import of that non-final field reads its
 * current value on each call, so DebugFlags.init() can turn logging on after this object exists.
 */
package com.jalmelor.services.app;

import static com.jalmelor.services.app.DebugFlags.DEBUG_LIFE_CYCLE_HANDLER;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import logging.Logger;

public class JalmeLorLifeCycleHandler implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = JalmeLorLifeCycleHandler.class.getSimpleName();

    /**
     * The application argument is not kept; the handler holds no state.
     */
    public JalmeLorLifeCycleHandler(Application application) {
    }

    /**
     * Uses the runtime class, so a subclass logs its own name rather than its base class's.
     */
    private String getActivityClassSimpleName(Activity activity){
        return activity.getClass().getSimpleName();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (DEBUG_LIFE_CYCLE_HANDLER) Logger.debug("Activity: " + getActivityClassSimpleName(activity) + " onActivityCreated()");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (DEBUG_LIFE_CYCLE_HANDLER) Logger.debug("Activity: " + getActivityClassSimpleName(activity) + " onActivityStarted()");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (DEBUG_LIFE_CYCLE_HANDLER) Logger.debug("Activity: " + getActivityClassSimpleName(activity) + " onActivityResumed()");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (DEBUG_LIFE_CYCLE_HANDLER) Logger.debug("Activity: " + getActivityClassSimpleName(activity) + " onActivityPaused()");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (DEBUG_LIFE_CYCLE_HANDLER) Logger.debug("Activity: " + getActivityClassSimpleName(activity) + " onActivityStopped()");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        if (DEBUG_LIFE_CYCLE_HANDLER) Logger.debug("Activity: " + getActivityClassSimpleName(activity) + " onActivitySaveInstanceState()");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (DEBUG_LIFE_CYCLE_HANDLER) Logger.debug("Activity: " + getActivityClassSimpleName(activity) + " onActivityDestroyed()");
    }
}
