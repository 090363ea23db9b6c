/*
 * Holds a single process-wide client that owns the Volley request queue and the application
 * context used by requests. initialize must run before getInstance. Until then getInstance only
 * prints an exception and returns null. Requests are queued through addToRequestQueue, and can be
 * cancelled as a group by tag.
 */
package com.torrovio.post.network.ayudasdk.api;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.torrovio.post.helpers.AnalyticsHelper;
import com.torrovio.post.manager.SettingsManager;
import com.torrovio.post.network.ayudasdk.exception.ApiClientNotInitializedException;

public class AyudaApiClient {
    private static AyudaApiClient mApiClient;
    private static Context mContext;

    private RequestQueue mRequestQueue;

    private AyudaApiClient(Context context) {
        mContext = context.getApplicationContext();
        mRequestQueue = getRequestQueue();
    }

    /**
     * Each call replaces the existing instance and its queue.
     */
    public static synchronized void initialize(Context context) {
        mApiClient = new AyudaApiClient(context);
    }

    public static synchronized AyudaApiClient getInstance() {
        if(mApiClient == null) {
            new ApiClientNotInitializedException().printStackTrace();
        }
        return mApiClient;
    }

    public RequestQueue getRequestQueue() {
        if(mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }

        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        // Gives every queued request a 30,000 ms timeout with Volley's default retry count and
        // backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(request);
    }

    public Context getRequestContext() {
        return mContext;
    }

    public void setBaseUrl(String baseUrl) {
        if (baseUrl.charAt(baseUrl.length() - 1) == '/') {
            baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
        }

        if (!baseUrl.startsWith("http")) {
            baseUrl = "https://" + baseUrl;
        }
        baseUrl += "/ayuda.bms.api/v2";

        SettingsManager.getInstance().setBaseUrl(baseUrl);
        AnalyticsHelper.setSessionProperties(baseUrl, getApiClientContext());
    }

    public String getBaseUrl() {
        return SettingsManager.getInstance().baseUrl();
    }

    public Context getApiClientContext() {
        return mContext;
    }

    public void cancelRequests(final String tag) {
        // Only requests whose tag equals the given one are cancelled, so untagged requests never
        // match, and tag must be non-null.
        mRequestQueue.cancelAll(request -> tag.equals(request.getTag()));
    }
}
