// Stand-in for Google Maps (a renderer, not rebuilt here): instead of tiles the fragment shows a
// plain scrolling list in which each marker is a labelled row.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout markers = new LinearLayout(getContext());
        markers.setOrientation(LinearLayout.VERTICAL);
        ScrollView view = new ScrollView(getContext());
        view.addView(markers);
        map = new GoogleMap(markers);
        for (OnMapReadyCallback callback : waiting) {
            getMapAsync(callback);
        }
        waiting.clear();
        return view;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (map == null) {
            waiting.add(callback);
        } else {
            final GoogleMap ready = map;
            handler.post(() -> callback.onMapReady(ready));
        }
    }
}
