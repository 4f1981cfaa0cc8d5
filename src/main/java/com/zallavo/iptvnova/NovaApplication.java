/*
 * Sets up process-wide services once, when the app process starts. attachBaseContext swaps in a
 * context carrying the saved locale before anything else reads resources. onCreate then registers
 * a lifecycle tracker, hands a start-up task to a single-thread executor, and runs five more steps
 * in a fixed order: activation manager, revalidation scheduling, network callback, analytics and
 * device handshake. Each of those five steps has its own try/catch on Throwable, so one failing
 * step does not skip the steps after it or abort application start-up.
 */
package com.zallavo.iptvnova;

import retry.DelayedRetry;

import app.ads.DeviceHelper;
import app.ads.PlaybackAnalyticsAdapter;
import app.ui.ActivityLifecycleTracker;
import app.util.AppUtils;

import network.NetworkChangeCallback;

import activation.LocalActivationManager;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;

import com.google.android.gms.internal.measurement.f2_2;
import com.zallavo.iptvnova.worker.ActivationRevalidationWorker;

import java.util.concurrent.Executors;

public class NovaApplication extends Application {

    @Override
    public final void attachBaseContext(Context base) {
        // The locale is applied to the base context before super stores it, so every resource
        // lookup through the application context uses the saved language.
        super.attachBaseContext(AppUtils.applySavedLocale(base));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        
        // Track activity lifecycle events
        registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());

        // Run the start-up task on a single background thread
        Executors.newSingleThreadExecutor().execute(new DelayedRetry(this, 22));

        // Initialize the local activation manager and log its state
        try {
            // Getting the singleton here builds it during start-up; the manager's state is read
            // only to build the log message.
            LocalActivationManager manager = LocalActivationManager.getInstance(this);
            Log.i("NovaApplication", "Initialized LocalActivationManager. Current state: ".concat(f2_2.z(manager.state)));
        } catch (Throwable e) {
            f2_2.s(e, new StringBuilder("LocalActivationManager early init error: "), "NovaApplication");
        }

        // Schedule background revalidation
        try {
            ActivationRevalidationWorker.scheduleRevalidation(this);
        } catch (Throwable e) {
            f2_2.s(e, new StringBuilder("Revalidation worker scheduling warning: "), "NovaApplication");
        }

        // Register the default network callback
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            // getSystemService can return null, in which case no callback is registered and no
            // error is raised.
            if (cm != null) {
                // registerDefaultNetworkCallback needs the network-state permission; a
                // SecurityException or any other failure lands in the catch below.
                cm.registerDefaultNetworkCallback(new NetworkChangeCallback(this, 5));
            }
        } catch (Throwable e) {
            f2_2.s(e, new StringBuilder("NetworkCallback registration warning: "), "NovaApplication");
        }

        // Initialize the analytics tracker
        try {
            // The returned object is discarded; the call is made only for its initialising side
            // effect.
            PlaybackAnalyticsAdapter.getAnalytics(this);
        } catch (Throwable e) {
            f2_2.s(e, new StringBuilder("Analytics tracker init warning: "), "NovaApplication");
        }

        // Early device handshake
        try {
            DeviceHelper.sendDeviceInfo(this, null);
        } catch (Throwable e) {
            f2_2.s(e, new StringBuilder("Early Device handshake warning: "), "NovaApplication");
        }
    }
}
