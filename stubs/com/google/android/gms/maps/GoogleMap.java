// Stand-in for Google Maps (a renderer, not rebuilt here): shows each marker as a labelled row
// whose tap calls the info-window listener, and keeps the last camera position.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.location.Location;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final ViewGroup markerViews;
    private final UiSettings uiSettings = new UiSettings();
    private OnInfoWindowClickListener infoWindowClickListener;
    private CameraPosition cameraPosition = new CameraPosition(null, 2f);

    GoogleMap(ViewGroup markerViews) {
        this.markerViews = markerViews;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** No location dot is drawn. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public Location getMyLocation() {
        // Always null in this stub; Google Maps gives the device location once the my-location
        // layer is on.
        return null;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);

        TextView label = new TextView(markerViews.getContext());
        label.setText(options.getTitle());
        label.setTextColor(Color.BLACK);
        label.setPadding(24, 24, 24, 24);
        label.setOnClickListener(v -> {
            if (infoWindowClickListener != null) {
                infoWindowClickListener.onInfoWindowClick(marker);
            }
        });
        markerViews.addView(label);
        return marker;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void moveCamera(CameraUpdate update) {
        // Only the stored position changes in this stub; Google Maps also moves the visible map.
        cameraPosition = update.applyTo(cameraPosition);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }
}
