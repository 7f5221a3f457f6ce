/*
 * Ties a LocalBroadcastManager receiver's lifetime to one activity through application-wide
 * lifecycle callbacks: watch hooks the listener in, and the destroy callback for that exact
 * activity unregisters the receiver and then the listener itself.
 */
package com.dradavia.leravanapp.utils;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Unregisters a receiver from the activity's LocalBroadcastManager when that activity is
 * destroyed, then unhooks itself from the application.
 */
public class UnregisterOnDestroy implements Application.ActivityLifecycleCallbacks {

    private final Activity activity;
    private final BroadcastReceiver receiver;

    public UnregisterOnDestroy(Activity activity, BroadcastReceiver receiver) {
        this.activity = activity;
        this.receiver = receiver;
    }

    /** Hooks this to the application. Calling it again keeps a single hook. */
    public void watch() {
        activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        activity.getApplication().registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityDestroyed(Activity a) {
        // Callbacks arrive for every activity in the application, so the identity comparison
        // limits the cleanup to the watched one.
        if (a == activity) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
            // Unhooking here drops the application's reference to this object and, through it, to
            // the destroyed activity.
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onActivityCreated(Activity a, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity a) {
    }

    @Override
    public void onActivityResumed(Activity a) {
    }

    @Override
    public void onActivityPaused(Activity a) {
    }

    @Override
    public void onActivityStopped(Activity a) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity a, Bundle outState) {
    }
}
