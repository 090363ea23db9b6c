/*
 * Runs once at application start to set up crash reporting, the API client and the data managers,
 * then reloads saved work orders, users, pending updates and session data into them. It also
 * registers itself for activity lifecycle callbacks so that pending updates are saved each time
 * any activity stops. The static persist and restore methods use the managers' shared instances,
 * so they work only after onCreate has initialised them.
 */
package com.torrovio.post;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.ayuda.post.R;
import com.torrovio.post.helpers.AnalyticsHelper;
import com.torrovio.post.helpers.AndroidHelper;
import com.torrovio.post.manager.LocationListManager;
import com.torrovio.post.manager.PendingUpdateListManager;
import com.torrovio.post.manager.SessionManager;
import com.torrovio.post.manager.SettingsManager;
import com.torrovio.post.manager.UserListManager;
import com.torrovio.post.manager.WorkOrderListManager;
import com.torrovio.post.network.ayudasdk.api.AyudaApiClient;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class Global extends Application implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onCreate() {
        super.onCreate();

        Fabric.with(this, new Crashlytics());

        // The application context is passed so no activity is handed to the long-lived managers;
        // these calls must precede restoreApplicationState, which uses their getInstance methods.
        AyudaApiClient.initialize(getApplicationContext());
        SessionManager.initialize(getApplicationContext());
        UserListManager.initialize(getApplicationContext());
        WorkOrderListManager.initialize(getApplicationContext());
        PendingUpdateListManager.initialize(getApplicationContext());
        LocationListManager.initialize(getApplicationContext());
        SettingsManager.initialize(getApplicationContext());

        // With false, the defaults from the preferences XML are applied only on the first run and
        // not re-read on later starts.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
        AndroidHelper.makeStorageFolders(this);

        this.registerActivityLifecycleCallbacks(this);

        restoreApplicationState();
        setAnalyticsSessionBaseUrl();
    }


    /**
     * Reads the base URL after SettingsManager is initialised; with no URL set, no session
     * properties are sent to analytics.
     */
    private void setAnalyticsSessionBaseUrl(){
        String baseUrl = SettingsManager.getInstance().baseUrl();
        if(baseUrl != null){
            AnalyticsHelper.setSessionProperties(baseUrl, this);
        }
    }


    /**
     * Only pending updates are persisted here, though restoreApplicationState reloads work orders,
     * users and session as well.
     */
    public static void persistApplicationState() {
        Log.d(Global.class.getSimpleName(), "persisting app state");
        PendingUpdateListManager.getInstance().persistPendingUpdates();
    }

    public static void restoreApplicationState() {
        Log.d(Global.class.getSimpleName(), "restoring application state");

        // Pending updates
        PendingUpdateListManager.getInstance().restorePendingChanges();

        // Work orders
        WorkOrderListManager workOrderListManager = WorkOrderListManager.getInstance();
        // The saved list replaces the manager's current list.
        workOrderListManager.setWorkOrders(workOrderListManager.getSavedWorkOrders());

        // Users
        UserListManager userListManager = UserListManager.getInstance();
        userListManager.setUsers(userListManager.getSavedUsers());

        // Session data
        SessionManager.getInstance().restoreFromPersistence();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        persistApplicationState();
    }


    // Unwanted callbacks
    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }

    @Override public void onActivityDestroyed(Activity activity) { }

    @Override public void onActivityPaused(Activity activity) { }

    @Override public void onActivityResumed(Activity activity) { }

    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

    @Override public void onActivityStarted(Activity activity) { }

}
