/*
 * Shows a map whose markers are the locations from LocationListManager, each pin colored by
 * whether its first work order is completed, and opens that work order when a marker's info window
 * is tapped. A Play services location client is built with each view, connected in onStart and
 * disconnected in onStop. The map arrives asynchronously through onMapReady, which stores it and
 * builds the markers; onConnected then fits the camera around them. If the client connects before
 * the map is ready, markerList is still null and the camera fit is skipped.
 */
package com.torrovio.post;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ayuda.post.R;
import com.torrovio.post.activities.MyWorkOrdersDetailActivity;
import com.torrovio.post.manager.LocationListManager;
import com.torrovio.post.model.Location;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class MyLocations
        extends SupportMapFragment
        implements
        GoogleMap.OnInfoWindowClickListener,
        OnMapReadyCallback,
        // Google Play services
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener
    {
        /**
         * Rebuilt in every onCreateView; its connection is used only as the trigger for the camera
         * fit.
         */
        private GoogleApiClient mGoogleApiClient;

        private GoogleMap mMap;
        /**
         * Null until initMap runs, which is how zoomOnAll tells that the map is not ready yet.
         */
        private List<Marker> markerList;

        private List<Location> locations;
        /**
         * Set only on the instance and not in the arguments; retaining the instance keeps the
         * value across configuration changes.
         */
        private boolean showWorkOrders;

        public static MyLocations makeNew(boolean showWorkOrders) {
            MyLocations fragment = new MyLocations();

            fragment.setArguments(new Bundle());
            fragment.showWorkOrders = showWorkOrders;
            fragment.setRetainInstance(true);

            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {


            // Create an instance of GoogleAPIClient.
            GoogleApiClient.Builder builder = new GoogleApiClient.Builder(getContext());
            builder.addConnectionCallbacks(this);
            builder.addOnConnectionFailedListener(this);
            builder.addApi(LocationServices.API);
            mGoogleApiClient = builder.build();

            return super.onCreateView(inflater, container, savedInstanceState);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState)
        {
            super.onActivityCreated(savedInstanceState);

            // The options menu is set only on first creation; the map is requested for every new
            // view, since a recreated view holds a new map without markers.
            if (savedInstanceState == null) {
                setHasOptionsMenu(true);
            }
            this.getMapAsync(this);
        }

        private void initMap() {

            UiSettings settings = mMap.getUiSettings();

            // Hide the zoom controls (+/- buttons)
            settings.setZoomControlsEnabled(false);

            try {
                //enable my location layer (lights your location with a blue point and draws a circle around the point to indicate accuracy).
                mMap.setMyLocationEnabled(hasLocationPermission());
            } catch(SecurityException e) {

            }


            markerList = new ArrayList<Marker>();

            if (showWorkOrders) {
                locations = LocationListManager.getInstance().getLocations();

                if (locations != null) {
                    // Spreads z-indices over the range from 0 up to 1 so later markers draw above
                    // earlier ones; with 4 locations the offset is 0.25, giving 0, 0.25, 0.5 and
                    // 0.75. On an empty list the float division yields infinity, but the loop then
                    // never runs.
                    float zIndexOffset = 1f / locations.size();

                    for (int i = 0; i < locations.size(); i++) {
                        Location site = locations.get(i);
                        LatLng ll = new LatLng(site.latitude(), site.longitude());

                        // Create marker depending on whether or not the worksite has been flagged as completed
                        MarkerOptions options = new MarkerOptions();
                        options.position(ll);
                        options.title(site.firstWorkOrder().getSiteNumber()+" - "+site.firstWorkOrder().getSiteDescription());
                        // A completed first work order gets the gray pin, any other the red one.
                        options.icon(site.firstWorkOrder().isCompleted() ? BitmapDescriptorFactory.fromResource(R.drawable.ic_location_gray_41dp) :BitmapDescriptorFactory.fromResource(R.drawable.ic_location_red_41dp));
                        options.zIndex(i * zIndexOffset);


                        Marker m = mMap.addMarker(options);

                        // Attach the location to the marker
                        m.setTag(locations.get(i));
                        markerList.add(m);
                    }
                }
            }

            // Open the work order when a marker's info window is tapped
            mMap.setOnInfoWindowClickListener(this);
        }

        private boolean hasLocationPermission()
        {
            int result = ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION);
            return (result == PackageManager.PERMISSION_GRANTED);
        }

        @Override
        public void onInfoWindowClick(Marker marker)
        {
            Intent startIntent = new Intent(getActivity(), MyWorkOrdersDetailActivity.class);
            // Only the location's first work order is passed, under the "work_order" extra.
            startIntent.putExtra("work_order", ((Location)marker.getTag()).firstWorkOrder() );
            startActivity(startIntent);
        }


        // Zoom to center markers bound
        private void zoomOnAll(boolean includeCurrentLocation){

            if (markerList == null)
                return;

            // Counts included points because LatLngBounds.Builder.build throws when nothing was
            // included; with no markers and no current location the camera is left untouched.
            int cnt = 0;
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (Marker marker : markerList) {
                builder.include(marker.getPosition());
                cnt++;
            }

            // Include my position
            if (includeCurrentLocation) {
                builder.include(new LatLng(mMap.getMyLocation().getLatitude(), mMap.getMyLocation().getLongitude()));
                cnt++;
            }

            if (cnt > 0) {
                LatLngBounds bounds = builder.build();
                // 80 pixels of padding keeps edge markers clear of the map borders.
                int padding = 80; // offset from edges of the map in pixels
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);

                if (mMap!=null) {
                    mMap.moveCamera(cu);

                    //If zoom is greater than 10, place zoom on 10
                    if(mMap.getCameraPosition().zoom > 10) {
                        mMap.moveCamera(CameraUpdateFactory.zoomTo(10f));
                    }
                }
            }
        }

        @Override
        public void onStart() {
            // Connecting here and disconnecting in onStop ties the client's connection to the
            // period between the fragment's start and stop.
            mGoogleApiClient.connect();
            super.onStart();
        }

        @Override
        public void onStop() {
            mGoogleApiClient.disconnect();
            super.onStop();
        }

        @Override
        public void onMapReady(GoogleMap googleMap) {
            mMap = googleMap;

            initMap();
        }

        @Override
        public void onConnected(Bundle bundle) {
            // Only marker positions are fitted, so no device location is needed for this call.
            zoomOnAll(false);
        }

        @Override
        public void onConnectionSuspended(int i) {

        }

        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {

        }
    }
