package com.torrovio.post.helpers;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsHelper {
    private static final String TAG = AnalyticsHelper.class.getSimpleName();

    /**
     * Sets user properties "api" and "company" for the firebase analytics session.
     * @param serverAddress The url used for the service
     */
    public static void setSessionProperties(String serverAddress, Context context) {
        // The authority is reported as "company" and the path as "api"; either can be null for a
        // URL with no such part, which logUserProperty skips.
        Uri baseUri = Uri.parse(serverAddress);
        logUserProperty(baseUri.getAuthority(), "company", context);
        logUserProperty(baseUri.getPath(), "api",  context);
    }

    /**
     * Standard assurances for logging user properties on firebase analytics.
     * A null value is logged as an error and skipped; values longer than
     * 36 characters are truncated.
     * @param value The desired value of the property.
     * @param name The name of the property.
     */
    private static void logUserProperty(String value, String name, Context context) {
        if (value == null) {
            Log.e(TAG, String.format("Trying to log user property \"%s\" with null value.", name));
            return;
        }

        // Values are cut to 36 characters, the length limit Firebase Analytics accepts for a user
        // property value.
        if (value.length() > 36) {
            value = value.substring(0, 36);
        }

        FirebaseAnalytics
                .getInstance(context)
                .setUserProperty(name, value);
    }
}
