/*
 * Shows one work order's details and keeps its distance from the device up to date. The work order
 * comes in serialized in the fragment arguments and is swapped on resume for the manager's updated
 * copy. setup() then fills the bound views and loads the design and face pictures on background
 * threads that post back to the UI thread. A GoogleApiClient built in onCreateView connects in
 * onStart and disconnects in onStop; once connected it asks for fine location permission if
 * needed, then feeds fixes to onLocationChanged, which saves the new distance and redraws it.
 * Header buttons and menu items open the map, the completion workflow, note editing, maintenance
 * requests and site contacts; server calls go through WorkOrdersDetailDialogs and their outcomes
 * come back through onOperationSuccess and onOperationError.
 */
package com.torrovio.post;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ayuda.post.R;
import com.torrovio.post.activities.BaseActivity;
import com.torrovio.post.activities.CompleteWorkOrderActivity;
import com.torrovio.post.helpers.AndroidHelper;
import com.torrovio.post.helpers.BitmapHelper;
import com.torrovio.post.helpers.DialogHelper;
import com.torrovio.post.helpers.NavigationHelper;
import com.torrovio.post.helpers.StringHelper;
import com.torrovio.post.manager.PendingUpdateListManager;
import com.torrovio.post.manager.SessionManager;
import com.torrovio.post.manager.SettingsManager;
import com.torrovio.post.manager.WorkOrderListManager;
import com.torrovio.post.model.Contact;
import com.torrovio.post.model.PendingUpdate;
import com.torrovio.post.model.WorkOrder;
import com.torrovio.post.model.WriteBack;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.net.URL;
import java.util.List;
import java.util.Locale;

/**
 * The fragment implements the Play services connection callbacks and the location listener itself,
 * so this same instance is registered with the GoogleApiClient and with requestLocationUpdates and
 * receives both connection events and location fixes.
 */
public class MyWorkOrdersDetailFragment extends Fragment implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    private final static String TAG = MyWorkOrdersDetailFragment.class.getSimpleName();

    /**
     * The work order on screen. It is replaced on resume by the manager's copy and by server
     * reloads in onGetWorkOrderSuccess, and the picture threads read it, so they use whichever
     * instance is current when they reach each getter.
     */
    public WorkOrder workOrder;

    /**
     * Header buttons; setHeader attaches their click listeners every time setup runs.
     */
    @BindView(R.id.mapRelativeLayout) RelativeLayout mapRelativeLayout;
    @BindView(R.id.barcodeRelativeLayout) RelativeLayout barcodeRelativeLayout;
    @BindView(R.id.editNotesRelativeLayout) RelativeLayout editNotesRelativeLayout;
    @BindView(R.id.reportIssueRelativeLayout) RelativeLayout reportIssueRelativeLayout;
    @BindView(R.id.contactsRelativeLayout) RelativeLayout contactsRelativeLayout;

    /**
     * Distance label, written only by setDistanceTo, which colors it against the 0.5 threshold or
     * hides it.
     */
    @BindView(R.id.text4) TextView distanceValue;

    @BindView(R.id.advertiserValue) TextView advertiserValue;
    @BindView(R.id.campaignValue) TextView campaignValue;
    @BindView(R.id.designValue) TextView designValue;
    @BindView(R.id.materialValue) TextView materialValue;
    @BindView(R.id.binValue) TextView binValue;

    @BindView(R.id.site_name) TextView siteDescription;
    @BindView(R.id.siteDescriptionValue) TextView siteDescriptionValue;
    @BindView(R.id.taskTypeValue) TextView taskTypeValue;
    @BindView(R.id.addressValue) TextView addressValue;
    @BindView(R.id.cityValue) TextView cityValue;
    @BindView(R.id.areaValue) TextView areaValue;
    @BindView(R.id.faceNumberValue) TextView faceNumberValue;
    @BindView(R.id.faceOrderValue) TextView faceOrderValue;
    @BindView(R.id.faceDescriptionValue) TextView faceDescriptionValue;

    @BindView(R.id.unitTypeValue) TextView unitTypeValue;
    @BindView(R.id.directionFacingValue) TextView directionFacingValue;
    @BindView(R.id.mediaTypeValue) TextView mediaTypeValue;
    @BindView(R.id.faceSizeValue) TextView faceSizeValue;
    @BindView(R.id.statusValue) TextView statusValue;
    @BindView(R.id.postingNotesValue) TextView postingNotesValue;
    @BindView(R.id.notesValue) TextView notesValue;
    /**
     * Editable copy of the notes, shown in place of notesValue while editing; setup resets it to
     * the saved notes and hides it.
     */
    @BindView(R.id.notesValueEditable) EditText notesValueEditable;

    @BindView(R.id.postingSectionTitle) TextView postingSectionTitle;
    @BindView(R.id.designToPostSection) View designToPostSection;

    @BindView(R.id.status_image_background) ImageView statusImage;
    @BindView(R.id.type_icon) ImageView typeImage;
    @BindView(R.id.facephoto) ImageView facePhoto;
    @BindView(R.id.designphoto) ImageView designPhoto;
    @BindView(R.id.exclamation_mark) ImageView exclamationMark;
    @BindView(R.id.second_btn_image) ImageView ivSecondBtn;
    @BindView(R.id.report_issue) ImageView ivReportIssue;
    @BindView(R.id.img_contacts) ImageView ivContacts;
    @BindView(R.id.edit_notes) ImageView ivEditNotes;
    @BindView(R.id.view_on_map) ImageView ivViewOnMap;

    @BindView(R.id.second_btn_text) TextView tvSecondBtn;
    @BindView(R.id.due_date) TextView tvDueDate;
    @BindView(R.id.subtitle) TextView tvSubTitle;

    @BindView(R.id.imageProgressBar) ProgressBar imageProgressBar;
    @BindView(R.id.designImageProgressBar) ProgressBar designBar;

    @BindView(R.id.noimage) View noImage;
    @BindView(R.id.noimagedesign) View noImageDesign;

    @BindView(R.id.ImageLayout) ViewGroup imageLayout;
    @BindView(R.id.designImageLayout) ViewGroup designImageLayout;

    /**
     * Built once in onCreateView and kept on the retained instance; it stays null if onCreateView
     * returned before inflating, which is why onStart and onStop check it.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * False until the first location fix is accepted. While false, onLocationChanged skips the
     * haversine comparison, because lastLocation is still null.
     */
    private boolean loaded = false;
    /**
     * Set when the completion workflow returns (request code 3333); it forces the next fix to be
     * accepted even if the device has not moved.
     */
    private boolean refreshLocationAfterMarkWorkOrderProcessIsCompleted = false;
    /**
     * Created lazily by createLocationRequest and reused for every registration.
     */
    private LocationRequest mLocationRequest;
    /**
     * Drives visibility of the Save/Cancel menu group (group 10) in onPrepareOptionsMenu; only
     * editNotes sets it.
     */
    private boolean isEditingNotes;
    /**
     * The last fix that passed the movement threshold, used as the reference point for the next
     * distance comparison.
     */
    private Location lastLocation;


    /**
     * The framework needs a public no-argument constructor to re-create the fragment. Callers
     * should use newInstance so the arguments carry the work order.
     */
    public MyWorkOrdersDetailFragment() {}

    /**
     * Stores the work order under the "workorder" key that onCreate reads back, and retains the
     * instance so the fragment, its client and its location state survive configuration changes.
     */
    public static MyWorkOrdersDetailFragment newInstance(WorkOrder workOrder) {

        Bundle arguments = new Bundle();
        arguments.putSerializable("workorder", workOrder);

        MyWorkOrdersDetailFragment fragment = new MyWorkOrdersDetailFragment();
        fragment.setArguments(arguments);
        fragment.setRetainInstance(true);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is only non-null here when the fragment was built through newInstance.
        workOrder = (WorkOrder) getArguments().getSerializable("workorder");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Without setHasOptionsMenu, onCreateOptionsMenu and onPrepareOptionsMenu are never called
        // for this fragment, so the Save/Cancel items would not exist.
        this.setHasOptionsMenu(true);
        this.setRetainInstance(true);

        // Assumes the host is a BaseActivity; any other host fails on this cast.
        final ActionBar actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Returning before inflate means no views are bound, so setup() and the GoogleApiClient
        // are skipped when there is no container; onStart and onStop then have no client.
        if(container == null) {
            return null;
        }

        // Inflate the layout for this fragment
        final View v = inflater.inflate(R.layout.my_work_orders_detail_layout, container, false);

        // Binding has to happen before setup(), which writes into every bound view.
        ButterKnife.bind(this, v);

        setup();

        // The null check keeps a single client across repeated onCreateView calls on the retained
        // instance.
        if(mGoogleApiClient == null) {
            GoogleApiClient.Builder builder = new GoogleApiClient.Builder(getContext());
            builder.addConnectionCallbacks(this);
            builder.addOnConnectionFailedListener(this);
            builder.addApi(LocationServices.API);
            mGoogleApiClient = builder.build();
        }

        return v;
    }

    /**
     * Checks only ACCESS_FINE_LOCATION, the same permission requestLocationPermission asks for.
     */
    private boolean hasLocationPermission() {
        int permissionCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
        return permissionCheck == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Swaps in the manager's copy, so changes saved elsewhere (for example by the completion
        // activity) are picked up before deciding whether to redraw.
        workOrder = WorkOrderListManager.getInstance().getUpdatedWorkOrder(workOrder);

        // A modified work order is cleared, saved, then reloaded from the server; setup() runs
        // later from onGetWorkOrderSuccess, not here.
        if(workOrder.isModified()){
            workOrder.setIsModified(false);
            WorkOrderListManager.getInstance().saveWorkOrder(workOrder);
            WorkOrdersDetailDialogs.getWorkOrder(workOrder.getId(), getFragmentManager());
        } else {
            // On other resumes the views are redrawn only when the work order has pending changes
            // or the settings ask for a refresh without download; otherwise what setup showed
            // earlier stays on screen.
            if(workOrder.hasPendingChanges() || SettingsManager.getInstance().refreshDataWithoutDownload()) {
                setup();
            }
        }
    }

    @Override
    public void onStart() {
        // Connecting leads to onConnected, which starts location updates. Disconnecting in onStop
        // ends them, so fixes arrive only while the fragment is started.
        if (mGoogleApiClient != null)
            mGoogleApiClient.connect();
        super.onStart();
    }

    @Override
    public void onStop() {
        if (mGoogleApiClient != null)
            mGoogleApiClient.disconnect();
        super.onStop();
    }

    /**
     * Builds a high-accuracy request with both the normal and fastest interval at 2000 ms, so at
     * most one fix every two seconds is expected.
     */
    protected void createLocationRequest() {
        if(mLocationRequest == null) {
            mLocationRequest = new LocationRequest();
            mLocationRequest.setInterval(2000);
            mLocationRequest.setFastestInterval(2000);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        }
    }

    /**
     * The SecurityException catch covers permission being revoked between the check and this call;
     * the failure is only logged, and no fixes arrive.
     */
    private void registerLocationUpdates() {
        if(mLocationRequest == null) {
            createLocationRequest();
        }

        try {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        } catch (SecurityException e) {
            Log.e(TAG, "Failed to register for location updates");
        }
    }

    /**
     * When the system says a rationale should be shown, a dialog explains it; otherwise the
     * fragment asks directly. Both paths pass request code 123, the code
     * onRequestPermissionsResult checks.
     */
    private void requestLocationPermission() {
        if(ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            Log.d(TAG, "requestLocationPermission: details");
            DialogHelper.showPermissionDialog(getFragmentManager(), R.string.location_permission_rationale, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 123);
        } else {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 123);
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.d(TAG, "onConnected:");
        if(hasLocationPermission()){
            registerLocationUpdates();
        } else {
            requestLocationPermission();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 3333) {
            refreshLocationAfterMarkWorkOrderProcessIsCompleted = true;
        }
    }

    @Override // Location Listener
    public void onLocationChanged(Location location) {

        double distanceFromOldPos = 1000;

        if(loaded) {
            distanceFromOldPos = NavigationHelper.haversineDistance(lastLocation.getLatitude(), lastLocation.getLongitude(), location.getLatitude(), location.getLongitude());
        }

        // Updates are throttled: after the first fix the work order distance is only recomputed
        // when the device has moved more than 4 units (as returned by haversineDistance) since the
        // last displayed position, or when the completion workflow has just returned.
        if (distanceFromOldPos > 4 || refreshLocationAfterMarkWorkOrderProcessIsCompleted) {
            // Only accepted fixes are kept, so slow movement adds up against the shown position.
            lastLocation = location;
            loaded = true;
            refreshLocationAfterMarkWorkOrderProcessIsCompleted = false;

            // The recomputed distance is saved to the manager so other screens see it, then
            // setDistanceTo redraws the label from the stored value.
            workOrder.setDistance(workOrder.distanceTo(location.getLatitude(), location.getLongitude()));
            WorkOrderListManager.getInstance().saveWorkOrder(workOrder);

            setDistanceTo();
        }
    }

    /**
     * Connection failures are ignored; no updates are registered, and the distance label keeps its
     * last value.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 123) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onPermissionGranted();
            } else {
                onPermissionDenied();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onPermissionGranted() {
        registerLocationUpdates();
    }

    public void onPermissionDenied() {
        Toast.makeText(getActivity(), "Location permission denied", Toast.LENGTH_SHORT).show();
    }

    /**
     * Fills every view from workOrder and starts both picture threads. For example, face number
     * "A12", location type "Bulletin" and face order "2" give the subtitle "#A12 - Bulletin, Face
     * Order 2"; with no type it is just "#A12".
     */
    private void setup() {

        String subtitle = "#" + workOrder.getFaceNumber();

        String faceType = workOrder.getFaceLocationTypeName();
        if (!StringHelper.isNullOrEmpty(faceType)) {
            subtitle += " - " + faceType + ", Face Order " + workOrder.getFaceOrderOnSite();
        }

        // The due-date color depends on status. Below 3 it becomes "<font
        // color='#F02014'>date</font>" (red). For 3 and 4 the tag ends up as "<font color=''>", so
        // the default text color shows. mutate() keeps each tint from spreading to other users of
        // the same drawable resource. Status values above 4 leave the badge untinted.
        String fontColor = "<font color='";

        if (workOrder.getStatus() == 4) {
            statusImage.getDrawable().mutate().setColorFilter(Color.parseColor(
                    "#333333"), PorterDuff.Mode.MULTIPLY);
        } else if (workOrder.getStatus() == 3) {
            statusImage.getDrawable().mutate().setColorFilter(Color.parseColor(
                    "#31A60E"), PorterDuff.Mode.MULTIPLY);
        } else if (workOrder.getStatus() < 3) {
            fontColor += "#F02014";
            statusImage.getDrawable().mutate().setColorFilter(Color.parseColor(
                    "#F02014"), PorterDuff.Mode.MULTIPLY);
        }

        // The date uses the device's locale date format from getReportScheduledDate.
        String dueDate = fontColor + "'>" + DateFormat.getDateFormat(getContext()).format(workOrder.getReportScheduledDate()) + "</font>";

        // Posting orders show the roller icon and the design section; the take-down title replaces
        // the posting title only in that case. Other orders show the wrench icon and hide the
        // section.
        if (workOrder.isPosting()) {
            typeImage.setImageResource(R.drawable.ic_roller_light);
            designToPostSection.setVisibility(View.VISIBLE);
            if(workOrder.isTakeDown()){
                postingSectionTitle.setText(R.string.posting_section_title_take_down);
            }
        } else {
            typeImage.setImageResource(R.drawable.ic_wrench_light);
            designToPostSection.setVisibility(View.GONE);
        }

        // A non-empty posting card note turns the exclamation mark into a red-tinted icon.
        if (!StringHelper.isNullOrEmpty(workOrder.getPostingCardNote())) {
            exclamationMark.setImageResource(R.drawable.ic_exclamation_white);
            exclamationMark.getDrawable().mutate().setColorFilter(Color.parseColor("#F02014"), PorterDuff.Mode.MULTIPLY);
        }

        // This check runs after the status tint and the subtitle are built, so pending changes
        // override both: orange badge, ellipsis icon, and a subtitle that is replaced completely.
        if (workOrder.hasPendingChanges()) {
            typeImage.setImageResource(R.drawable.ic_ellipsis_white_48dip);
            statusImage.getDrawable().mutate().setColorFilter(Color.parseColor("#FF8800"), PorterDuff.Mode.MULTIPLY);
            subtitle = "<font color='#FF8800'>Pending Changes...</font>";
        }

        tvDueDate.setText(Html.fromHtml(dueDate), TextView.BufferType.SPANNABLE);
        tvSubTitle.setText(Html.fromHtml(subtitle), TextView.BufferType.SPANNABLE);
        siteDescription.setText(workOrder.getSiteDescription());

        // The spinner is tinted here and again on the worker thread before it is shown.
        designBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#0099cc"), PorterDuff.Mode.MULTIPLY);
        // Loads the design picture off the main thread; every view change is posted with
        // runOnUiThread. On any exception the spinner is hidden, the placeholder is shown and the
        // image area is collapsed to zero height.
        Thread designPictureThread = new Thread() {
            @Override
            public void run() {
                try {
                    getActivity().runOnUiThread(() -> {
                        noImageDesign.setVisibility(View.INVISIBLE);
                        designBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#0099cc"), PorterDuff.Mode.MULTIPLY);
                        designBar.setVisibility(View.VISIBLE);
                        designPhoto.setVisibility(View.INVISIBLE);
                    });

                    // A malformed design URL throws here and leads to the collapsed fallback
                    // state.
                    URL url = new URL(workOrder.getDesignPictureFull());

                    final String fileName = workOrder.getDesignFileId();

                    File picFile = new File(AndroidHelper.workOrderPictureDirectory(getContext()), fileName);

                    final Bitmap b = BitmapHelper.smartLoadSavePicture(url, picFile, Picasso.with(getActivity().getApplicationContext()));

                    // The content URI is computed on the worker thread, so the click handler only
                    // has to launch the viewer. FLAG_GRANT_READ_URI_PERMISSION lets an external
                    // viewer read the file through the FileProvider.
                    final Uri viewUri = FileProvider.getUriForFile(getContext(), getString(R.string.fileprovider), picFile);

                    getActivity().runOnUiThread(() -> {
                        designBar.setVisibility(View.INVISIBLE);
                        designPhoto.setVisibility(View.VISIBLE);
                        designPhoto.setImageBitmap(b);
                        designPhoto.setAdjustViewBounds(true);

                        designPhoto.setOnClickListener(v -> {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(viewUri, "image/*");
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(intent);
                        });
                    });

                } catch (Exception e) {
                    Log.d(TAG, "setup => Error while trying to load the image.", e);

                    // The inner catch keeps a failure while posting the error state from escaping
                    // the thread; it is only logged.
                    try {
                        getActivity().runOnUiThread(() -> {
                            designBar.setVisibility(View.INVISIBLE);
                            noImageDesign.setVisibility(View.VISIBLE);
                            ViewGroup.LayoutParams params = designImageLayout.getLayoutParams();
                            params.height = 0;
                            designImageLayout.setLayoutParams(params);
                        });
                    } catch(Exception e2) {
                        Log.e(TAG, "setup => ", e2);
                    }
                }
            }
        };

        designPictureThread.start();

        advertiserValue.setText(workOrder.getAdvertiserName());
        campaignValue.setText(workOrder.getCampaignName());
        designValue.setText(workOrder.getDesignName());
        materialValue.setText(workOrder.getMaterialName());
        binValue.setText(workOrder.getBinName());


        // Works like the design thread, but checks pending updates first. The click opens the
        // stored file named by getFileId, not the decoded pending-update image when one was shown.
        Thread facePictureThread = new Thread() {
            @Override
            public void run() {
                try {
                    getActivity().runOnUiThread(() -> {
                        noImage.setVisibility(View.INVISIBLE);
                        imageProgressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#0099cc"), PorterDuff.Mode.MULTIPLY);
                        imageProgressBar.setVisibility(View.VISIBLE);
                        facePhoto.setVisibility(View.INVISIBLE);
                    });

                    // Returns null when no pending update carries an image for this work order,
                    // and then the stored picture is loaded instead.
                    byte[] imageData = getUpdatedBitmapData();

                    URL url = new URL(workOrder.getPictureFull());

                    String fileName = workOrder.getFileId();

                    // A pending update's image takes precedence over the stored picture
                    final Bitmap bitmap = imageData != null
                            ? BitmapFactory.decodeByteArray(imageData, 0, imageData.length)
                            : BitmapHelper.smartLoadSavePicture(url,
                                    new File(AndroidHelper.workOrderPictureDirectory(getContext()), fileName),
                                    Picasso.with(getActivity().getApplicationContext()));

                    getActivity().runOnUiThread(() -> {
                        imageProgressBar.setVisibility(View.INVISIBLE);
                        facePhoto.setVisibility(View.VISIBLE);
                        facePhoto.setImageBitmap(bitmap);
                        facePhoto.setAdjustViewBounds(true);

                        facePhoto.setOnClickListener(v -> {

                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            File picDir = AndroidHelper.workOrderPictureDirectory(getContext());
                            File file = new File(picDir, fileName);
                            Uri uri = FileProvider.getUriForFile(getContext(), getString(R.string.fileprovider), file);
                            intent.setDataAndType(uri, "image/*");
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(intent);
                        });
                    });


                } catch (Exception e) {
                    Log.d(TAG, "setup => Error while trying to load the image.", e);

                    try {
                        getActivity().runOnUiThread(() -> {
                            imageProgressBar.setVisibility(View.INVISIBLE);
                            noImage.setVisibility(View.VISIBLE);
                            ViewGroup.LayoutParams params = imageLayout.getLayoutParams();
                            params.height = 0;
                            imageLayout.setLayoutParams(params);
                        });
                    } catch(Exception e2) {
                        Log.e(TAG, "setup => ", e2);
                    }
                }
            }
        };

        facePictureThread.start();

        // Runs after both threads are started, so the distance is shown without waiting for the
        // pictures.
        setDistanceTo();

        faceNumberValue.setText(workOrder.getFaceNumber());
        faceDescriptionValue.setText(workOrder.getFaceDescription());
        // siteDescriptionFormat combines the site number and the site description.
        siteDescriptionValue.setText(getString(R.string.siteDescriptionFormat, workOrder.getSiteNumber(), workOrder.getSiteDescription()));
        taskTypeValue.setText(workOrder.getWorkOrderTypeSubTaskName());
        addressValue.setText(workOrder.getAddress());
        cityValue.setText(workOrder.getCityName());
        areaValue.setText(workOrder.getAreaName());
        faceOrderValue.setText(workOrder.getFaceOrderOnSite());
        unitTypeValue.setText(workOrder.getFaceLocationTypeName());
        directionFacingValue.setText(workOrder.getDirectionFacing());
        mediaTypeValue.setText(workOrder.getMediaTypeName());
        faceSizeValue.setText(workOrder.getFaceSize());

        statusValue.setText(workOrder.statusName());

        postingNotesValue.setText(workOrder.getPostingCardNote());
        notesValue.setText(workOrder.getNotes());
        notesValueEditable.setText(workOrder.getNotes());
        notesValueEditable.setVisibility(View.GONE);

        // Runs last, because its second-button choice reads the same work order state drawn above.
        setHeader();
    }

    /**
     * Scans every pending update. When several carry an image for this work order, the last one in
     * the list wins, because result is overwritten on each match. Ids are compared with
     * StringHelper.areEqual.
     */
    private byte[] getUpdatedBitmapData() {
        byte[] result = null;

        for (PendingUpdate pu : PendingUpdateListManager.getInstance().getPendingUpdates()) {
            WriteBack wb = pu.getWriteBack();

            if (StringHelper.areEqual(workOrder.getId(), wb.getOpsTaskID()) && wb.getImageBase64() != null) {
                result = Base64.decode(wb.getImageBase64(), Base64.DEFAULT);
            }
        }

        return result;
    }

    /**
     * Values above 0.5 are red and values at or below 0.5 are green; for example 0.8 is red and
     * 0.3 is green. When no distance is available the text is still set, but the label is hidden
     * with GONE.
     */
    private void setDistanceTo() {
        if(workOrder.isDistanceAvailable()) {
            distanceValue.setText(workOrder.distanceToAsString(true));
            if (workOrder.getDistance() > 0.5) {
                distanceValue.setTextColor(Color.parseColor("#F02014"));
            } else {
                distanceValue.setTextColor(Color.parseColor("#31A60E"));
            }
            distanceValue.setVisibility(View.VISIBLE);
        } else {
            distanceValue.setText(getContext().getString(R.string.distance_not_available));
            distanceValue.setVisibility(View.GONE);
        }
    }

    /**
     * Group 1 ids map to actions: 1 completes through the distance check, 2 starts note editing, 3
     * the map, 4 a maintenance request. Home goes back and is the only branch that returns true
     * directly.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getGroupId() == 1) {
            switch(item.getItemId()){
                case 1:
                    distanceDialog();
                    break;
                case 2:
                    editNotes(true);
                    break;
                case 3:
                    // Locale.CANADA forces a period as the decimal separator; latitude 45.5,
                    // longitude -73.6 and face "A12" give
                    // "geo:45.500000,-73.600000?q=45.500000,-73.600000(A12)". This case attaches
                    // the intent to the item instead of starting it here.
                    Uri loc = Uri.parse(String.format(Locale.CANADA, "geo:%1$f,%2$f?q=%1$f,%2$f(%3$s)",
                            workOrder.getLatitude(), workOrder.getLongitude(), workOrder.getFaceNumber()));
                    item.setIntent(new Intent(Intent.ACTION_VIEW, loc));
                    break;
                case 4:
                    maintenanceDialog();
                    break;
            }
        } else if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        } else if (item.getGroupId() == 10) {
            // Group 10 holds Save (1) and Cancel (2). Save copies the edited text into the work
            // order and sends it as a PendingUpdate with the session credentials; the outcome
            // returns as SEND_UPDATES. Cancel only leaves edit mode, so the work order's notes
            // stay as they were.
            EditText notesValueEditable = (EditText) getActivity().findViewById(R.id.notesValueEditable);

            switch(item.getItemId()){
                case 1:
                    workOrder.setNotes(notesValueEditable.getText().toString());
                    PendingUpdate pu =new  PendingUpdate(SessionManager.getInstance().getLoginCredentials(), workOrder);
                    WorkOrdersDetailDialogs.sendPendingUpdate(pu, getFragmentManager());
                    break;
                case 2:
                    editNotes(false);
                    break;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Called on all cases where the web sdk is called from the fragement and the operation was
     * sucessful.
     *
     * @param result the result of the operation.
     * @param operation is used to tell the methods that were called to what the result was added to result.
     */
    public void onOperationSuccess(Object result, WorkOrdersDetailDialogs.SDKOperations operation) {
        switch (operation) {
            case SEND_UPDATES:
                onSendChangesSuccess();
                break;
            case GET_WORKORDER:
                onGetWorkOrderSuccess((WorkOrder) result);
                break;
            case GET_CONTACTS_PER_SITE:
                onGetContactsPerSiteSuccess((List<Contact>) result);
                break;
            case POST_MAINTENANCE_TASK:
                onPostMaintenanceTaskSuccess();
                break;
        }
    }

    /**
     * Called on all cases where the web sdk is called from the fragment and the operation
     * failed.
     *
     * @param error will contain a message that could be useful to show to the user.
     * @param operation is used to tell the methods that were called to what the result was added to result.
     */
    public void onOperationError(String error, WorkOrdersDetailDialogs.SDKOperations operation) {
        switch (operation) {
            case SEND_UPDATES:
                onSendChangesError();
                break;
            case GET_WORKORDER:
                onGetWorkOrderError(error);
                break;
            case GET_CONTACTS_PER_SITE:
                onGetContactsPerSiteError();
                break;
            case POST_MAINTENANCE_TASK:
                onPostMaintenanceTaskError();
                break;
        }
    }

    /**
     * The work order is written to the manager only after the server accepts the notes; the
     * read-only view is refreshed and edit mode is closed.
     */
    public void onSendChangesSuccess() {
        TextView notesValue = (TextView) getActivity().findViewById(R.id.notesValue);
        notesValue.setText(workOrder.getNotes());

        Toast.makeText(getActivity(), "Notes saved.", Toast.LENGTH_SHORT).show();

        editNotes(false);

        WorkOrderListManager.getInstance().saveWorkOrder(workOrder);
    }

    /**
     * The in-memory work order keeps the notes set before sending, but they are not saved to the
     * manager here. Edit mode closes either way.
     */
    public void onSendChangesError() {
        Toast.makeText(getActivity(), "Failed to save the notes, please try again later.", Toast.LENGTH_SHORT).show();

        editNotes(false);
    }

    /**
     * Completes the reload started in onResume: it adopts the server copy, clears the modified
     * flag, saves it and redraws every view.
     */
    private void onGetWorkOrderSuccess(WorkOrder workOrder){
        this.workOrder = workOrder;
        this.workOrder.setIsModified(false);
        WorkOrderListManager.getInstance().saveWorkOrder(workOrder);
        setup();
    }

    private void onGetWorkOrderError(String error){
        DialogHelper.generalDialog(getFragmentManager(), "Error", error);
    }

    /**
     * An empty list shows a toast instead of the contacts dialog.
     */
    private void onGetContactsPerSiteSuccess(List<Contact> results) {
        if(results.size() > 0){
            ContactsDialogFragment frag = ContactsDialogFragment.newInstance(results);
            frag.show(getFragmentManager(), "ContactsDialogFragment");
        } else {
            Toast.makeText(getContext(), "No contacts registered to this site", Toast.LENGTH_SHORT).show();
        }
    }

    private void onGetContactsPerSiteError() {
        Toast.makeText(getContext(),"There was a problem fetching contacts", Toast.LENGTH_SHORT).show();
    }

    /**
     * Closes the maintenance dialog through its static helper only on success, so after an error
     * the dialog stays open for a retry.
     */
    public void onPostMaintenanceTaskSuccess(){
        MaintenanceTaskDialogFragment.dismiss(getFragmentManager());
        Toast.makeText(getContext(), getContext().getString(R.string.maintenance_request_succeed), Toast.LENGTH_LONG).show();
    }

    public void onPostMaintenanceTaskError(){
        Toast.makeText(getContext(), getContext().getString(R.string.maintenance_request_failed), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu){
        menu.setGroupVisible(10, isEditingNotes);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        if(menu.findItem(1)==null){
            menu.add(10,1, 2, "Save Notes").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }
        if(menu.findItem(2)==null){
            menu.add(10,2, 1, "Cancel").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }

        menu.setGroupVisible(10, false);
    }

    /**
     * Asks the completion activity for workflow 1 with markAsComplete set. Request code 3333 makes
     * onActivityResult force a distance refresh on return.
     */
    public void startWorkflowIntent() {
        Intent intent = new Intent(getActivity(), CompleteWorkOrderActivity.class);

        intent.putExtra("work_order", workOrder);
        intent.putExtra("workflow", 1);
        intent.putExtra("markAsComplete", true);
        startActivityForResult(intent, 3333);
    }

    /**
     * When the device is more than 0.5 away, a DistanceDialogFragment is shown first; otherwise
     * the workflow starts at once. For example, 0.8 shows the dialog and 0.3 goes straight to
     * completion.
     */
    private void distanceDialog() {
        if (workOrder.getDistance() > 0.5) {
            DistanceDialogFragment frag = new DistanceDialogFragment();
            frag.show(getFragmentManager(), "distanceDialog");
        } else {
            startWorkflowIntent();
        }
    }

    /**
     * Looks up the notes views through the activity rather than the bound fields, toggles which of
     * the two is visible, and shows or hides the keyboard. Invalidating the menu makes
     * onPrepareOptionsMenu show or hide Save/Cancel to match isEditingNotes.
     */
    private void editNotes(boolean startOrStop){
        TextView notesValue = (TextView) getActivity().findViewById(R.id.notesValue);
        EditText notesValueEditable = (EditText) getActivity().findViewById(R.id.notesValueEditable);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        isEditingNotes = startOrStop;

        if(startOrStop) {
            notesValue.setVisibility(View.INVISIBLE);
            notesValueEditable.setVisibility(View.VISIBLE);
            notesValueEditable.requestFocus();
            imm.showSoftInput(notesValueEditable, InputMethodManager.SHOW_IMPLICIT);
        } else {
            notesValue.setVisibility(View.VISIBLE);
            notesValueEditable.setVisibility(View.INVISIBLE);
            imm.hideSoftInputFromWindow(notesValueEditable.getWindowToken(), 0);
            getActivity().invalidateOptionsMenu();
        }

        getActivity().invalidateOptionsMenu();
    }

    /**
     * Sends the face id, and the operation tag that routes the result back to
     * onPostMaintenanceTaskSuccess or onPostMaintenanceTaskError.
     */
    private void maintenanceDialog() {
        MaintenanceTaskDialogFragment.newInstance(workOrder.getFaceId(),
                WorkOrdersDetailDialogs.SDKOperations.POST_MAINTENANCE_TASK).show(getFragmentManager());
    }

    /**
     * Chooses the second button in this order: completed posting shows take picture, completed
     * non-posting hides the button, a barcode shows scan, and anything else shows complete.
     * Whatever the label, a click runs distanceDialog.
     */
    private void setHeader() {
        int colorFilter = getActivity().getResources().getColor(R.color.secondary_color);

        ivViewOnMap.setColorFilter(colorFilter);
        ivSecondBtn.setColorFilter(colorFilter);
        ivEditNotes.setColorFilter(colorFilter);
        ivReportIssue.setColorFilter(colorFilter);
        ivContacts.setColorFilter(colorFilter);

        // Made visible before the checks so that a redraw after the state changes can bring back a
        // button hidden earlier.
        barcodeRelativeLayout.setVisibility(View.VISIBLE);

        if(workOrder.isCompleted() && workOrder.isPosting()) {
            ivSecondBtn.setImageResource(R.drawable.ic_camera_white_24dp);
            tvSecondBtn.setText(getString(R.string.take_picture));
        } else if(workOrder.isCompleted() && !workOrder.isPosting()) {
            barcodeRelativeLayout.setVisibility(View.GONE);
        } else if(!StringHelper.isNullOrEmpty(workOrder.getBarcode())) {
            ivSecondBtn.setImageResource(R.drawable.ic_barcode_white_24dp);
            tvSecondBtn.setText(getString(R.string.scan_barcode));
        } else {
            ivSecondBtn.setImageResource(R.drawable.ic_complete_work_order_white_24dp);
            tvSecondBtn.setText(getString(R.string.complete_work_order));
        }

        // Builds the same geo URI as menu item 3, but starts the map activity directly.
        mapRelativeLayout.setOnClickListener(view -> {

            Uri loc = Uri.parse(String.format(
                    Locale.CANADA,
                    "geo:%1$f,%2$f?q=%1$f,%2$f(%3$s)",
                    workOrder.getLatitude(),
                    workOrder.getLongitude(),
                    workOrder.getFaceNumber()
            ));

            startActivity(new Intent(Intent.ACTION_VIEW, loc));
        });

        barcodeRelativeLayout.setOnClickListener(view -> distanceDialog());

        editNotesRelativeLayout.setOnClickListener(view -> editNotes(true));

        reportIssueRelativeLayout.setOnClickListener(view -> maintenanceDialog());

        contactsRelativeLayout.setOnClickListener(view -> WorkOrdersDetailDialogs.getContactsPerSite(workOrder.getSiteId(), getFragmentManager()));
    }
}
