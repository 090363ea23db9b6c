// Stand-in for Google Maps (a renderer, not rebuilt here): builds camera updates; fitting bounds
// centres on them at the zoom level whose world width just holds their larger span.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        // Padding is ignored, unlike Google Maps, which insets the bounds.
        double span = Math.max(bounds.northeast.latitude - bounds.southwest.latitude,
                bounds.northeast.longitude - bounds.southwest.longitude);
        float zoom = (float) Math.min(21, Math.log(360 / Math.max(span, 1e-6)) / Math.log(2));
        return new CameraUpdate(bounds.getCenter(), Math.max(0f, zoom));
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(null, zoom);
    }
}
