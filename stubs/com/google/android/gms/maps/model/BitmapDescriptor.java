// Stand-in for Google Maps (a renderer, not rebuilt here): names a marker's image, which the
// plain map does not draw.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
}
