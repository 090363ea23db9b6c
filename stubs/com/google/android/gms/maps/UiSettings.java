// Stand-in for Google Maps (a renderer, not rebuilt here): the map's control switches.
package com.google.android.gms.maps;

public class UiSettings {
    /** There are no zoom controls to show or hide. */
    public void setZoomControlsEnabled(boolean enabled) {
    }
}
