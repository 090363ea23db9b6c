// Stand-in for Google Play services (not served here): the fused location provider hands on the
// fixes of the framework LocationManager's GPS provider until the client disconnects.
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

public class FusedLocationProviderApi {

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        android.location.LocationListener relay = listener::onLocationChanged;
        // Uses GPS and the fastest interval only, ignoring priority.
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getFastestInterval(), 0f, relay, Looper.getMainLooper());
        client.addOnDisconnect(() -> manager.removeUpdates(relay));
    }
}
