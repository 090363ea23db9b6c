// Stand-in for Google Maps (a renderer, not rebuilt here): marker images from resources.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        // The resource id is ignored here.
        return new BitmapDescriptor();
    }
}
