// Stand-in for Google Maps (a renderer, not rebuilt here): what a new marker looks like.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    private LatLng position;
    private String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    /** Markers are shown as text rows, without an icon or drawing order. */
    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    /**
     * Ignored here, unlike Google Maps, which keeps the drawing order.
     */
    public MarkerOptions zIndex(float zIndex) {
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
