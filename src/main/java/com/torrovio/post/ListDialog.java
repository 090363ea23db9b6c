/*
 * Shows work orders as a list inside an AlertDialog and lets a tapped row's face get a maintenance
 * task posted through AyudaSDK with typed notes. When fine location permission is held, the
 * constructor starts location updates with this object as listener; each fix recomputes every
 * order's distance and redraws the rows, which colour the distance by size. The constructor builds
 * the list and adapter, and makeListDialog must then be called to show them; dismissing that
 * dialog removes the location updates. The order list is shared by reference with the adapter, so
 * distances written into the orders appear in the rows.
 */
package com.torrovio.post;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ayuda.post.R;
import com.torrovio.post.model.WorkOrder;
import com.torrovio.post.network.ayudasdk.AyudaSDK;
import com.torrovio.post.network.ayudasdk.AyudaSDKOutput;

import java.util.List;

public class ListDialog implements LocationListener {

    private FragmentActivity activity;
    /**
     * Same list the adapter reads; onLocationChanged updates its orders in place.
     */
    private List<WorkOrder> workOrders;

    private ListDialogAdapter listDialogAdapter;
    private ListView list;
    private AlertDialog dialog;
    /**
     * Stays null without location permission; the dismiss handler checks for that.
     */
    private LocationManager locationManager;

    public ListDialog(FragmentActivity activity, List<WorkOrder> workOrders){
        this.activity = activity;
        this.workOrders = workOrders;

        this.listDialogAdapter = new ListDialogAdapter(activity, workOrders);
        this.list = new ListView(activity);
        list.setAdapter(listDialogAdapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // getItem returns the WorkOrder at the tapped position, which the notes dialog
                // then posts against.
                maintenanceDialog(listDialogAdapter.getItem(position));
            }
        });

        // Only fine location is checked; without it no manager is fetched and no fixes ever reach
        // onLocationChanged from here.
        if(hasLocationPermission()) {
            locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            // No accuracy or power requirement, so any enabled provider can be chosen.
            criteria.setAccuracy(Criteria.NO_REQUIREMENT);
            criteria.setPowerRequirement(Criteria.NO_REQUIREMENT);
            // Only enabled providers qualify; none enabled gives null, and no updates are asked.
            String provider = locationManager.getBestProvider(criteria, true);

            try {
                // Updates every 2000 ms or 1 m of movement; the listener is this object until the
                // dialog closes.
                if (provider != null)
                    locationManager.requestLocationUpdates(provider, 2000, 1, this);
            } catch(SecurityException exception) {
                throw new RuntimeException();
            }
        }

    }

    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Places the ListView built in the constructor into a new dialog, which the Cancel button and
     * the back key both close.
     */
    public void makeListDialog(String msg, String title){

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity)
                                .setMessage(msg)
                                .setTitle(title)
                                .setNegativeButton("Cancel",null)
                                .setCancelable(true)
                                .setView(list);

        dialog = dialogBuilder.create();
        // Any way the dialog closes ends here, so location updates stop and this object is no
        // longer called with fixes.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (locationManager != null)
                    locationManager.removeUpdates(ListDialog.this);
            }
        });
        dialog.show();
    }

    /**
     * Each row shows the face number in bold, its description, its media type name, and either the
     * distance or a not-available text.
     */
    public class ListDialogAdapter extends BaseAdapter {

        public List<WorkOrder> workOrders;
        Context context;


        public ListDialogAdapter(Context context, List<WorkOrder> workOrders){
            this.context = context;
            this.workOrders = workOrders;
        }

        @Override
        public WorkOrder getItem(int position){
            return workOrders.get(position);
        }

        @Override
        public long getItemId(int position){
            return position;
        }

        @Override
        public int getCount(){
            return workOrders.size();
        }


        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            WorkOrder workOrder = workOrders.get(i);
            // A recycled row view is reused, so every text and colour below is set on each call to
            // clear the previous order's values.
            if(view == null){
                LayoutInflater inflater = LayoutInflater.from(context);
                view = inflater.inflate(R.layout.list_dialog_cell_layout, null);
            }

            TextView text1 = (TextView) view.findViewById(R.id.text1);
            TextView text2 = (TextView) view.findViewById(R.id.text2);
            TextView text3 = (TextView) view.findViewById(R.id.text3);
            TextView text4 = (TextView) view.findViewById(R.id.text4);

            String faceNumber = workOrder.getFaceNumber();
            String faceDescription = workOrder.getFaceDescription();
            String mediaName = workOrder.getMediaTypeName();

            text1.setText("Face " + faceNumber);
            text1.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
            text2.setText(faceDescription);
            text3.setText(mediaName);

            if(workOrder.isDistanceAvailable()) {
                String distance = workOrder.distanceToAsString(true);
                text4.setText(distance);
                // Distances over 0.5 are red and the rest green, e.g. 0.6 is red while exactly 0.5
                // is green.
                if (workOrder.getDistance() > 0.5) {
                    text4.setTextColor(Color.parseColor("#F02014"));
                } else {
                    text4.setTextColor(Color.parseColor("#31A60E"));
                }
            } else {
                // The plain colour of the row's other text, so a recycled row drops its red or green.
                text4.setText(context.getString(R.string.distance_not_available));
                text4.setTextColor(text3.getTextColors());
            }

            return view;
        }
    }

    /**
     * Reuses the enter_face_number_layout for notes, hiding its title and replacing its hint.
     */
    private void maintenanceDialog(WorkOrder workOrder){
        View alertView = LayoutInflater.from(activity).inflate(R.layout.enter_face_number_layout, null);
        final EditText notesInput = (EditText) alertView.findViewById(R.id.enteredFaceNumber);
        notesInput.setHint("Enter notes...");
        TextView title = (TextView) alertView.findViewById(R.id.enterFaceNumberText);
        title.setVisibility(View.GONE);

        // The Done button gets no listener here; a button listener given to the builder would
        // close the dialog on every click, so onShow fits its own below.
        final AlertDialog createTaskDialog = new AlertDialog.Builder(activity)
                .setCancelable(true)
                .setTitle(R.string.notes_dialog_title)
                .setMessage(R.string.notes_dialog_msg)
                .setPositiveButton(R.string.done, null)
                .setNegativeButton(android.R.string.cancel, null)
                .setView(alertView)
                .create();

        createTaskDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override public void onShow(DialogInterface dialog) {
                Button button = createTaskDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        // The dialog stays open while the request runs and is closed only by a
                        // success.
                        createMaintenanceTask(createTaskDialog, workOrder, notesInput);
                    }
                });
            }
        });
        createTaskDialog.show();
    }


    /**
     * Disables Done until the request answers, so one tap posts one task; success closes the
     * dialog, while an error leaves it open with the notes for a retry.
     */
    private void createMaintenanceTask(final AlertDialog dialog, final WorkOrder workOrder, EditText notesInput) {
        Toast.makeText(activity, activity.getString(R.string.create_maintenance_request_sent), Toast.LENGTH_LONG).show();
        final Button doneButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

        doneButton.setEnabled(false);

        // The face id of the order and the typed notes are sent; the request's result arrives in
        // one of the two callbacks below.
        AyudaSDK.postMaintenanceTask(workOrder.getFaceId(), notesInput.getText().toString(),
            null, ListDialog.class.getSimpleName(), new AyudaSDKOutput.OnStringRequestListener() {
                       @Override
                       public void onSuccess(String response) {
                           Toast.makeText(activity, activity.getString(R.string.maintenance_request_succeed), Toast.LENGTH_LONG).show();
                           dialog.dismiss();

                           doneButton.setEnabled(true);
                       }

                       @Override
                       public void onError(int errorCode, String errorString) {
                           Toast.makeText(activity, activity.getString(R.string.maintenance_request_failed), Toast.LENGTH_LONG).show();
                           doneButton.setEnabled(true);
                       }
                   });
    }

    /**
     * Each fix sets every order's distance from the new latitude and longitude, then
     * notifyDataSetChanged makes the list rebuild its rows with the new values and colours.
     */
    @Override
    public void onLocationChanged(Location location) {
        for(WorkOrder order : workOrders)
            order.setDistance(order.distanceTo(location.getLatitude(), location.getLongitude()));
        this.listDialogAdapter.notifyDataSetChanged();
    }

    /**
     * Status and provider changes are not acted on; only new positions update the list.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }
}
