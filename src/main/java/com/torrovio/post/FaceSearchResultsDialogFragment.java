/*
 * Shows a list of faces in a dialog, each row giving site and face numbers and descriptions and,
 * when a last known location was supplied, the distance to the face. newInstance packs the faces
 * and location into the fragment arguments, onCreate reads them back, and onCreateView builds a
 * RecyclerView whose adapter binds one row per face. The row holder and its click listener are
 * inner classes that read the fragment's lastLocation and use its fragment manager. Tapping a row
 * opens a maintenance task dialog for that face and closes this one.
 */
package com.torrovio.post;

import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ayuda.post.R;
import com.torrovio.post.helpers.LocalizationHelper;
import com.torrovio.post.helpers.NavigationHelper;
import com.torrovio.post.model.Face;

import java.util.ArrayList;
import java.util.List;

public class FaceSearchResultsDialogFragment extends DialogFragment {

    @BindView(R.id.recycler)
    RecyclerView recycler;

    private List<Face> faces;
    private Location lastLocation;

    private LinearLayoutManager layoutManager;
    private Adapter adapter;


    /**
     * Arguments are used instead of constructor parameters so the list and location are kept when
     * the system recreates the fragment; the list goes in as Serializable, which is why an
     * ArrayList is required, and a null location is allowed.
     */
    public static FaceSearchResultsDialogFragment newInstance(ArrayList<Face> faces, Location lastLocation) {
        Bundle args = new Bundle();
        args.putSerializable("FACES", faces);
        args.putParcelable("LAST_LOCATION", lastLocation);
        FaceSearchResultsDialogFragment dialog = new FaceSearchResultsDialogFragment();
        dialog.setArguments(args);

        return dialog;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initializeFromArgs();
    }

    /**
     * Must run before onCreateView, which hands faces to the adapter; the unchecked cast relies on
     * newInstance having stored a list of Face under this key.
     */
    private void initializeFromArgs() {
        Bundle args = getArguments();
        faces = (List<Face>) args.getSerializable("FACES");
        lastLocation = args.getParcelable("LAST_LOCATION");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_face_search_results, container);
        // Binding has to come before the recycler is used, since it is what assigns the recycler
        // field.
        ButterKnife.bind(this, view);

        // Recycler view handling
        layoutManager = new LinearLayoutManager(getContext());
        recycler.setLayoutManager(layoutManager);

        adapter = new Adapter(faces);
        recycler.setAdapter(adapter);

        return view;
    }


    public class Adapter extends RecyclerView.Adapter<Adapter.VH> {

        private List<Face> faces;

        public Adapter(List<Face> faces) {
            this.faces = faces;
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VH(getLayoutInflater().inflate(R.layout.dialog_row_face_search_result, parent, false));
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            // Each bind resets every view of the holder, so a recycled row shows nothing left over
            // from the face it showed before.
            holder.populateViews(faces.get(position));
        }

        @Override
        public int getItemCount() { return faces.size(); }


        public class VH extends RecyclerView.ViewHolder {

            View view;

            @BindView(R.id.site_number) TextView siteNumber;
            @BindView(R.id.site_description) TextView siteDescription;
            @BindView(R.id.face_number) TextView faceNumber;
            @BindView(R.id.face_description) TextView faceDescription;
            @BindView(R.id.distance) TextView distance;

            public VH(View itemView) {
                super(itemView);
                this.view = itemView;

                ButterKnife.bind(this, view);
            }

            public void populateViews(Face face) {
                siteNumber.setText(face.getSiteNumber());
                faceNumber.setText(face.getFaceNumber());
                siteDescription.setText(face.getSiteDescription());
                faceDescription.setText(face.getFaceDescription());

                // Distance handling
                if(lastLocation != null) {
                    double distanceInKm = NavigationHelper.haversineDistance(face.getLatitude(), face.getLongitude(),
                            lastLocation.getLatitude(), lastLocation.getLongitude());
                    String distanceString = LocalizationHelper.distanceAsString(distanceInKm, true);
                    distance.setText(distanceString);
                    distance.setVisibility(View.VISIBLE);
                } else {
                    // Without a location the distance view is hidden rather than left holding the
                    // text of a recycled row.
                    distance.setVisibility(View.GONE);
                }

                // A new listener per bind ties the click to the face now shown, replacing the one
                // from the row's previous face.
                view.setOnClickListener(new OnFaceClickListener(face));
            }

            private class OnFaceClickListener implements View.OnClickListener {

                private Face face;

                public OnFaceClickListener(Face face) {
                    this.face = face;
                }

                @Override
                public void onClick(View v) {
                    // The new dialog is shown through this fragment's manager before dismiss
                    // closes the results dialog.
                    MaintenanceTaskDialogFragment.newInstance(face.getFaceId(),
                            WorkOrdersListDialogs.SDKOperations.POST_MAINTENANCE_TASK).show(getFragmentManager());
                    dismiss();
                }

            }

        }

    }

}
