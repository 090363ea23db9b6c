/*
 * Shows the work orders held by WorkOrderListManager as a sorted list under a header of tally
 * tiles, with a search box, barcode lookup and an options menu, and opens a chosen order in a side
 * pane or a detail activity. The field workOrders holds the full list and visibleWorkOrders holds
 * what is on screen: tile taps, search text and barcode results go through filterList, while
 * unfilterList and postReset return to the full list, and every swap installs a new adapter. Fresh
 * data comes either from re-filtering the manager's list locally or from a download started
 * through WorkOrdersListDialogs, whose outcome returns through onOperationSuccess and
 * onOperationError. A location client connected in onStart and disconnected in onStop feeds
 * onLocationChanged once fine-location permission is granted, and the sort choice is saved to
 * default shared preferences in onPause and read back in onCreateView.
 */
package com.torrovio.post;

import android.Manifest;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.location.Location;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ayuda.post.R;
import com.torrovio.post.activities.MapActivity;
import com.torrovio.post.activities.MyWorkOrdersDetailActivity;
import com.torrovio.post.activities.SettingsActivity;
import com.torrovio.post.activities.UsersActivity;
import com.torrovio.post.barcode_reader.BarcodeCaptureActivity;
import com.torrovio.post.helpers.DialogHelper;
import com.torrovio.post.helpers.LocalizationHelper;
import com.torrovio.post.helpers.NavigationHelper;
import com.torrovio.post.helpers.StringHelper;
import com.torrovio.post.login.LoginActivity;
import com.torrovio.post.manager.LocationListManager;
import com.torrovio.post.manager.PendingUpdateListManager;
import com.torrovio.post.manager.SessionManager;
import com.torrovio.post.manager.SettingsManager;
import com.torrovio.post.manager.WorkOrderListManager;
import com.torrovio.post.model.Face;
import com.torrovio.post.model.WorkOrder;
import com.torrovio.post.model.WorkOrderTally;
import com.torrovio.post.network.ayudasdk.api.AyudaApiClient;
import com.torrovio.post.system.SortDirection;
import com.torrovio.post.system.WorkOrderSortType;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.vision.barcode.Barcode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The fragment is its own connection, failure and location listener, so `this` is what gets passed
 * to the client builder and to requestLocationUpdates.
 */
public class WorkOrdersListFragment extends ListFragment implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    /**
     * Used both as the log tag and as the request tag cancelled in onStop; its value is
     * WorkOrderListManager's simple name, so log lines and request tags carry that name.
     */
    private static final String TAG = WorkOrderListManager.class.getSimpleName();
    /**
     * Request code sent with BarcodeCaptureActivity from menu item 3; onActivityResult matches it
     * to run the local barcode match over the manager's list.
     */
    private static final int RC_BARCODE_CAPTURE = 1234;
    /**
     * Request code whose result sends the scanned value to a remote lookup through
     * WorkOrdersListDialogs instead of matching it locally.
     */
    private static final int RC_BARCODE_SEARCH_CAPTURE = 1324;
    /**
     * Feeds the header counts; it is rebuilt only in onCreateView and postReset, so tile filters
     * and searches leave the header numbers unchanged.
     */
    private WorkOrderTally workOrderTally;
    /**
     * Recomputed on each onCreateView from whether the host activity shows a right_fragment
     * container.
     */
    private boolean isDualPane;
    /**
     * Full list taken from WorkOrderListManager; visibleWorkOrders points at this same list
     * whenever nothing is filtered.
     */
    private List<WorkOrder> workOrders;
    private List<WorkOrder> visibleWorkOrders;
    /**
     * Tile filter flags: each tile listener sets its own flag and clears the other three, so at
     * most one is true; unfilterList and a dirty-settings onResume clear them all.
     */
    private boolean isPostingFiltered;
    private boolean isMaintenanceFiltered;
    private boolean isLateFiltered;
    private boolean isOnTimeFiltered;
    /**
     * True while a tile, search or barcode result is shown; sortWorkOrders uses it to decide
     * between re-sorting the visible subset and returning to the full list.
     */
    private boolean isListFiltered;
    /**
     * While false, the next location fix recomputes distances whatever the movement; refreshes set
     * it back to false.
     */
    private boolean hasCalculatedDistance = false;
    /**
     * Kept so the pending-change count can retitle and enable these items later; both stay null
     * until onCreateOptionsMenu has built the menu.
     */
    private MenuItem sendPendingChanges;
    private MenuItem clearPendingChanges;
    private View myWorkOrdersTotalHeader;
    private View listFilteredHeader;
    /**
     * Holds the fix that last triggered a distance recompute, not every fix; null until the first
     * fix arrives, and passed on to the face search results dialog.
     */
    private Location lastLocation;

    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;

    /**
     * Set on the first onCreateView and kept by the retained instance; the options menu is only
     * built while it is true.
     */
    private boolean usingGlobalList;

    /**
     * These defaults are replaced in onCreateView by the values saved in preferences.
     */
    private WorkOrderSortType sortType = WorkOrderSortType.DEFAULT;
    private SortDirection sortDirection = SortDirection.DEFAULT;

    /**
     * An empty arguments bundle is attached and the instance is retained, so fields such as
     * workOrders and the location client survive activity recreation.
     */
    public static WorkOrdersListFragment newInstance() {
        WorkOrdersListFragment workOrdersListFragment = new WorkOrdersListFragment();
        workOrdersListFragment.setArguments(new Bundle());
        workOrdersListFragment.setRetainInstance(true);
        return workOrdersListFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reads the sort codes that onPause writes, falling back to the DEFAULT codes when nothing
        // has been saved yet.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        int savedSort = preferences.getInt("sortType", WorkOrderSortType.DEFAULT.code);
        int savedDirection = preferences.getInt("sortDirection", SortDirection.DEFAULT.code);
        sortType = WorkOrderSortType.fromCodeOrDefault(savedSort);
        sortDirection = SortDirection.fromCodeOrDefault(savedDirection);
        setHasOptionsMenu(true);

        // Top level null check
        if (container == null) {
            // Without a container no view is inflated and every later step here is skipped,
            // including building the location client.
            return null;
        }

        View view = inflater.inflate(R.layout.my_work_orders_layout, container, false);

        myWorkOrdersTotalHeader =  view.findViewById(R.id.myWorkOrdersTotalHeader);
        listFilteredHeader = view.findViewById(R.id.listFilteredHeader);

        ImageView lateBanner = (ImageView) view.findViewById(R.id.lateBanner);
        // Both banner drawables are tinted with MULTIPLY, the late banner red and the on-time
        // banner green.
        lateBanner.getDrawable().setColorFilter(Color.parseColor("#F02014"), PorterDuff.Mode.MULTIPLY);

        ImageView onTimeBanner = (ImageView) view.findViewById(R.id.onTimeBanner);
        onTimeBanner.getDrawable().setColorFilter(Color.parseColor("#31A60E"), PorterDuff.Mode.MULTIPLY);

        isListFiltered = false;

        setRetainInstance(true);
        setHasOptionsMenu(true);

        // workOrders survives view recreation because the instance is retained. The manager's list
        // is only re-filtered and re-read on the first view creation, which sets usingGlobalList;
        // the retained flag keeps the full menu for recreated views.
        if (workOrders == null){
            // Only on the first view creation; a recreated view of the retained instance keeps the
            // list it already had.
            WorkOrderListManager.getInstance().filterWorkOrders();
            workOrders = WorkOrderListManager.getInstance().getWorkOrders();
            usingGlobalList = true;
        }

        // Sorts in place with the comparator for the saved sort type, wrapped by the sort
        // direction.
        Collections.sort(this.workOrders, sortDirection.mutateOrder(sortType.comparator()));

        // The location list is built from the same full list the screen starts with.
        LocationListManager.getInstance().createLocationList(this.workOrders);

        // The screen starts unfiltered, so the visible list and the tally both come from the full
        // list; passing true registers the tile click listeners, which happens only here.
        this.visibleWorkOrders = this.workOrders;
        this.workOrderTally = new WorkOrderTally(visibleWorkOrders);
        setHeader(view, true);

        // The adapter is built over the list returned by the manager at this point.
        setListAdapter(new MyWorkOrdersAdapter(getActivity(), WorkOrderListManager.getInstance().getWorkOrders()));

        View rightFragmentContainer = getActivity().findViewById(R.id.right_fragment);

        isDualPane = rightFragmentContainer != null && rightFragmentContainer.getVisibility() == View.VISIBLE;

        // Location services client
        if (mGoogleApiClient == null) {
            GoogleApiClient.Builder builder = new GoogleApiClient.Builder(getContext());
            builder.addConnectionCallbacks(this);
            builder.addOnConnectionFailedListener(this);
            builder.addApi(LocationServices.API);
            mGoogleApiClient = builder.build();
        }
        return view;
    }

    @Override
    public void onStart(){
        // Connecting leads to onConnected, which either registers for updates or asks for
        // permission.
        mGoogleApiClient.connect();
        super.onStart();
    }

    @Override
    public void onStop(){
        // Disconnecting ends the location updates, and requests carrying TAG are cancelled so
        // their replies don't reach a stopped fragment.
        mGoogleApiClient.disconnect();
        AyudaApiClient.getInstance().cancelRequests(TAG);
        super.onStop();
    }


    /**
     * Creates the location request used for location updates.
     */
    protected void createLocationRequest() {
        // Built once and reused; both intervals are 2000 milliseconds at high accuracy, so fixes
        // arrive about every two seconds.
        if (mLocationRequest == null) {
            mLocationRequest = new LocationRequest();
            mLocationRequest.setInterval(2000);
            mLocationRequest.setFastestInterval(2000);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Updates are registered only with fine-location permission; otherwise the request flow
        // ends in onRequestPermissionsResult, which retries through onPermissionGranted.
        if (hasLocationPermission()) {
            registerLocationUpdates();
        }else {
            requestLocationPermission();
        }
    }

    private void registerLocationUpdates() {
        if (mLocationRequest == null)
            createLocationRequest();
        try {
            // A SecurityException, thrown when permission is missing at this moment, is only
            // logged and no updates are registered.
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        } catch (SecurityException ex) {
            Log.e(TAG, "Failed to register for location updates");
        }
    }

    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestLocationPermission(){
        // When a rationale should be shown, a dialog with the rationale text carries the request;
        // otherwise the system prompt opens directly. Both use request code 123, which
        // onRequestPermissionsResult checks.
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            Log.d(TAG, "requestLocationPermission: list");
            DialogHelper.showPermissionDialog(getFragmentManager(),
                    R.string.location_permission_rationale,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    123);
        }
        else {
            requestPermissions(
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    123);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        // The list view only exists once the activity is created, so fast scrolling is switched on
        // here rather than in onCreateView.
        getListView().setFastScrollEnabled(true);
    }

    @Override
    public void onPause() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // Saves the current sort codes so the next onCreateView restores the same order.
        editor.putInt("sortType", sortType.code);
        editor.putInt("sortDirection", sortDirection.code);
        editor.apply();

        super.onPause();
    }



    @Override
    public void onResume() {
        super.onResume();
        Log.d("WORK_ORDER_FR", "onResume()");
        // Updates the pending-change menu items; this does nothing if the menu has not been built
        // yet.
        managePendingChangesButtons();

        // Only when settings were marked dirty: filters are cleared, the dirty flag is consumed
        // first, and the list is rebuilt from the manager.
        if (SettingsManager.getInstance().workOrderListSettingsAreDirty()) {
            isListFiltered = false;
            isPostingFiltered = false;
            isMaintenanceFiltered = false;
            isLateFiltered = false;
            isOnTimeFiltered = false;

            SettingsManager.getInstance().setWorkOrderListSettingsAreDirty(false);

            WorkOrderListManager.getInstance().filterWorkOrders();
            this.workOrders = WorkOrderListManager.getInstance().getWorkOrders();
            Collections.sort(this.workOrders, sortDirection.mutateOrder(sortType.comparator()));

            // The scroll state is saved before the adapter is replaced and restored afterwards so
            // the position is kept across the rebuild.
            Parcelable state = getListView().onSaveInstanceState();

            setListAdapter(new MyWorkOrdersAdapter(getActivity(), this.workOrders));

            // Downloads when settings demand it; otherwise re-filters locally and resets the
            // screen through postReset.
            refreshListFromAppState(SettingsManager.getInstance().workOrdersRequireDownload());

            getListView().onRestoreInstanceState(state);
            // Cleared only after the refresh has been started, so the download decision above
            // still sees the stored value.
            SettingsManager.getInstance().setWorkOrdersRequireDownload(false);
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id)
    {
        super.onListItemClick(l, v, position, id);

        // If in 2 pane mode,
        // we need to designate the currently selected position
        // so that when the configuration changes back to
        // 1 pane mode the fragments retain their state
        if(isDualPane)
        {
            ((MyWorkOrdersAdapter)l.getAdapter()).setSelectedPosition(position);
        }

        // The item is read from the current adapter, so the position refers to the visible list,
        // which may be a filtered subset.
        showMyWorkOrdersDetail((WorkOrder) getListAdapter().getItem(position));

    }

    private void managePendingChangesButtons(){

        // The menu items exist only after onCreateOptionsMenu, so calls from onResume before that
        // are skipped.
        if (sendPendingChanges == null || clearPendingChanges == null)
            return;

        int updateCount = PendingUpdateListManager.getInstance().getPendingUpdatesCount();

        // With 0 both items are disabled; with 1 the title reads "Send 1 pending change..."; with
        // 5 it reads "Send 5 pending changes...", and both items are enabled.
        switch(updateCount){
            case 0:
                sendPendingChanges.setEnabled(false);
                clearPendingChanges.setEnabled(false);
                break;
            case 1:
                sendPendingChanges.setTitle("Send 1 pending change...");
                sendPendingChanges.setEnabled(true);
                clearPendingChanges.setEnabled(true);
                sendPendingChanges.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
                break;
            default:
                sendPendingChanges.setTitle("Send " + PendingUpdateListManager.getInstance().getPendingUpdatesCount() +" pending changes...");
                sendPendingChanges.setEnabled(true);
                clearPendingChanges.setEnabled(true);
                sendPendingChanges.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
                break;
        }
    }



    private void showMyWorkOrdersDetail(WorkOrder workOrder)
    {
        if (isDualPane) {
            MyWorkOrdersDetailFragment fragment = (MyWorkOrdersDetailFragment) getFragmentManager().findFragmentById(R.id.right_fragment);
            // The comparison is by reference, so tapping the order already shown leaves the detail
            // pane as it is and no transaction runs.
            if (fragment == null || fragment.workOrder != workOrder) {

                MyWorkOrdersDetailFragment newFragment = MyWorkOrdersDetailFragment.newInstance(workOrder);
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.right_fragment, newFragment);
                transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                transaction.commit();
            }
        }
        else {
            // On a single pane the order travels as the "work_order" extra to the detail activity.
            Intent intent = new Intent(getActivity(), MyWorkOrdersDetailActivity.class);
            intent.putExtra("work_order", workOrder);
            startActivity(intent);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);

        // Recreated views without the global list get no menu items from this fragment.
        if (usingGlobalList) {
            // Inflate the menu resource
            inflater.inflate(R.menu.action_items, menu);

            // Item ids 1 to 11 are the cases handled in onOptionsItemSelected; "Log Out" is given
            // order 99 so it sorts after the other items.
            MenuItem itemMap = menu.add(Menu.NONE, 10, Menu.NONE, "Show on Map");
            itemMap.setIcon(R.drawable.ic_map_white);
            itemMap.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            menu.add(Menu.NONE, 1, Menu.NONE, "Refresh Data");
            menu.add(Menu.NONE, 8, Menu.NONE, "Sort by...");
            menu.add(Menu.NONE, 2, Menu.NONE, "Show work orders for...");

            sendPendingChanges = menu.add(Menu.NONE, 5, Menu.NONE, "Send pending changes...");
            sendPendingChanges.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);

            clearPendingChanges = menu.add(Menu.NONE, 6, Menu.NONE, "Clear pending changes...");
            clearPendingChanges.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);

            // Called after both pending-change items exist, so their titles and enabled state
            // reflect the current count at once.
            managePendingChangesButtons();

            MenuItem barcodeSearch = menu.add(Menu.NONE, 3, Menu.NONE, "Barcode Scan Search...");
            barcodeSearch.setIcon(R.drawable.ic_magnifying_barcode);
            barcodeSearch.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

            MenuItem reportIssue = menu.add(Menu.NONE, 4, Menu.NONE, "Report Issue");
            reportIssue.setIcon(R.drawable.ic_warning_white);
            reportIssue.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            final MenuItem toggleCompletedDocs = menu.add(Menu.NONE, 7, Menu.NONE, "Show Completed Work Orders");
            toggleCompletedDocs.setCheckable(true);
            toggleCompletedDocs.setChecked(SettingsManager.getInstance().showCompletedWorkOrders());
            menu.add(Menu.NONE, 9, Menu.NONE, R.string.labels_settings);
            menu.add(Menu.NONE, 11, 99, "Log Out");

            // Associate searchable configuration with the SearchView
            SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
            // The search view comes from the menu_search item in the inflated action_items
            // resource and is bound to this activity's searchable configuration.
            SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));

            // Focusing the search hides both headers; losing focus restores only the totals
            // header, so a filtered header stays hidden.
            searchView.setOnQueryTextFocusChangeListener((view, hasFocus) -> {
                if (hasFocus){
                    myWorkOrdersTotalHeader.setVisibility(View.GONE);
                    listFilteredHeader.setVisibility(View.GONE);
                }else {
                    myWorkOrdersTotalHeader.setVisibility(View.VISIBLE);
                }

            });

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }
                @Override
                public boolean onQueryTextChange(String text) {
                    // Runs on every text change and filters the manager's whole list, not the
                    // current tile selection, so a search replaces any tile filter.
                    List<WorkOrder> filtered = new ArrayList<>();
                    for (WorkOrder wo : WorkOrderListManager.getInstance().getWorkOrders())
                        if (orderSearchPredicate(text.toLowerCase(), wo))
                            filtered.add(wo);
                    // An empty label leaves the filtered header unchanged, and false hides the
                    // totals header.
                    filterList(filtered, false, "");
                    // filterList has just set the flag to true; it is set back to false when the
                    // text is blank, so clearing the query counts as unfiltered while still
                    // showing every order.
                    isListFiltered = !StringHelper.isNullOrWhiteSpace(text);
                    return false;
                }
            });
        }
    }

    /**
     * Expects the query already lowercased; an order matches when any one of its four fields
     * contains it, for example "ab" matches a site description of "LAB 1". An empty query matches
     * every order.
     */
    boolean orderSearchPredicate(String text, WorkOrder wo) {
        return wo.getFaceNumber().toLowerCase().contains(text)
                || wo.getFaceDescription().toLowerCase().contains(text)
                || wo.getSiteNumber().toLowerCase().contains(text)
                || wo.getSiteDescription().toLowerCase().contains(text);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only items added without a group are dispatched; the ids match those given in
        // onCreateOptionsMenu.
        if (item.getGroupId() == Menu.NONE) {
            switch (item.getItemId()) {
                case 1:
                    // Id 1 refreshes with a download.
                    refreshListFromAppState();
                    break;
                case 2:
                    startActivity(new Intent(getActivity(), UsersActivity.class));
                    break;
                case 3:
                    // Id 3 starts a barcode scan whose result is matched locally in
                    // onActivityResult.
                    startActivityForResult(new Intent(getActivity(), BarcodeCaptureActivity.class), RC_BARCODE_CAPTURE);
                    break;
                case 4:
                    maintenanceDialog();
                    break;
                case 5:
                    // Id 5 hands the current pending count to the send dialog; the outcome returns
                    // through onOperationSuccess or onOperationError.
                    WorkOrdersListDialogs.sendPendingUpdates(PendingUpdateListManager.getInstance().getPendingUpdatesCount(), getFragmentManager(), getContext());
                    break;
                case 6:
                    DialogFragment clearDF = new ClearUpdatesDialogFragment();
                    clearDF.show(getFragmentManager(), "clearUpdates");
                    break;
                case 7:
                    // Id 7 flips the saved setting, ticks the item to match, then re-filters
                    // locally without downloading.
                    SettingsManager.getInstance().setShowCompletedWorkOrders(!SettingsManager.getInstance().showCompletedWorkOrders());
                    item.setChecked(SettingsManager.getInstance().showCompletedWorkOrders());
                    refreshListFromAppState(false);
                    break;
                case 8:
                    // Id 8 opens the sort dialog with the current choices, on the activity's
                    // support fragment manager.
                    WorkOrderSortDialogFragment
                            .newInstance(sortType, sortDirection)
                            .show(getActivity().getSupportFragmentManager(), "WorkOrderSortDialogFragment");
                    break;
                case 9:
                    startActivity(SettingsActivity.getStartIntent(getActivity()));
                    break;
                case 10:
                    startActivity(MapActivity.getStartIntent(getActivity()));
                    break;
                case 11:
                    // Id 11 closes the session and drops unsent pending updates before opening the
                    // login screen; finishing the activity keeps Back from returning to this list.
                    SessionManager.getInstance().closeSession();
                    //clear pending changes
                    PendingUpdateListManager.getInstance().clearPendingUpdates();
                    //logout
                    Intent intent = LoginActivity.getStartIntent(getActivity());
                    startActivity(intent);
                    getActivity().finish();
                    break;
            }
        }

        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Stores the new sort choice; a filtered view is re-sorted in place with the header kept,
     * otherwise the full list is restored and sorted.
     */
    public void sortWorkOrders(WorkOrderSortType sortType, SortDirection sortDirection) {
        this.sortType = sortType;
        this.sortDirection = sortDirection;
        if (isListFiltered) {
            filterList(this.visibleWorkOrders, true);
        }
        else {
            unfilterList();
        }
    }

    private void setHeader(View view){
        // Refreshes the counts without adding click listeners again.
        setHeader(view, false);
    }

    private void setHeader(View view, boolean registerClickHandlers)
    {

        TextView postings = (TextView) view.findViewById(R.id.postingsFraction);
        TextView maintenance = (TextView) view.findViewById(R.id.maintenanceFraction);
        TextView late = (TextView) view.findViewById(R.id.lateFraction);
        TextView onTime = (TextView) view.findViewById(R.id.onTimeFraction);

        // With completed orders shown, postings and maintenance read "done/total", for example 3
        // completed of 10 postings gives "3/10"; otherwise only the totals appear. Late and
        // on-time always show plain counts.
        if (SettingsManager.getInstance().showCompletedWorkOrders()) {
            postings.setText(workOrderTally.getCompletePostings() + "/" + workOrderTally.getPostings());
            maintenance.setText(workOrderTally.getCompleteMaintenance() + "/" + workOrderTally.getMaintenance());
            late.setText(Integer.toString(workOrderTally.getLate()));
            onTime.setText(Integer.toString(workOrderTally.getOnTime()));
        } else {
            postings.setText(Integer.toString(workOrderTally.getPostings()));
            maintenance.setText(Integer.toString(workOrderTally.getMaintenance()));
            late.setText(Integer.toString(workOrderTally.getLate()));
            onTime.setText(Integer.toString(workOrderTally.getOnTime()));
        }

        // Only onCreateView passes true, so the tile listeners are attached once per view.
        if (registerClickHandlers)
        {
            RelativeLayout postingsLayout = (RelativeLayout) view.findViewById(R.id.postingsRelativeLayout);
            RelativeLayout maintenanceLayout = (RelativeLayout) view.findViewById(R.id.maintenanceRelativeLayout);
            RelativeLayout lateLayout = (RelativeLayout) view.findViewById(R.id.lateRelativeLayout);
            RelativeLayout onTimeLayout = (RelativeLayout) view.findViewById(R.id.onTimeRelativeLayout);

            // Tapping an unselected tile selects it alone and filters; tapping the selected tile
            // again returns to the full list.
            postingsLayout.setOnClickListener(tile -> {

                if (!isPostingFiltered) {
                    isPostingFiltered = true;
                    isMaintenanceFiltered = false;
                    isLateFiltered = false;
                    isOnTimeFiltered = false;

                    postingsLayout.setSelected(true);
                    maintenanceLayout.setSelected(isMaintenanceFiltered);
                    lateLayout.setSelected(isLateFiltered);
                    onTimeLayout.setSelected(isOnTimeFiltered);

                    List<WorkOrder> list = new ArrayList<>();
                    // Filters the full list, not the visible one, so a tile replaces any search or
                    // barcode result.
                    for (WorkOrder workOrder : this.workOrders) {
                        if (workOrder.isPosting())
                            list.add(workOrder);
                    }
                    filterList(list, true);
                    // The location list is rebuilt from the same subset so it matches what the
                    // list shows.
                    LocationListManager.getInstance().createLocationList(list);
                } else {
                    unfilterList();
                    LocationListManager.getInstance().createLocationList(this.workOrders);
                }
            });

            maintenanceLayout.setOnClickListener(tile -> {
                if (!isMaintenanceFiltered) {
                    isMaintenanceFiltered = true;
                    isPostingFiltered = false;
                    isLateFiltered = false;
                    isOnTimeFiltered = false;
                    postingsLayout.setSelected(false);
                    maintenanceLayout.setSelected(isMaintenanceFiltered);
                    lateLayout.setSelected(isLateFiltered);
                    onTimeLayout.setSelected(isOnTimeFiltered);

                    List<WorkOrder> list = new ArrayList<>();
                    for (WorkOrder workOrder : this.workOrders) {
                        if (workOrder.isMaintenance())
                            list.add(workOrder);
                    }
                    filterList(list, true);
                    LocationListManager.getInstance().createLocationList(list);
                } else {
                    unfilterList();
                    LocationListManager.getInstance().createLocationList(this.workOrders);
                }
            });

            lateLayout.setOnClickListener(tile -> {
                if (!isLateFiltered) {
                    isLateFiltered = true;
                    isPostingFiltered = false;
                    isMaintenanceFiltered = false;
                    isOnTimeFiltered = false;

                    postingsLayout.setSelected(false);
                    maintenanceLayout.setSelected(isMaintenanceFiltered);
                    lateLayout.setSelected(isLateFiltered);
                    onTimeLayout.setSelected(isOnTimeFiltered);

                    List<WorkOrder> list = new ArrayList<>();
                    for (WorkOrder workOrder : this.workOrders) {
                        // The late tile keeps orders whose status code is below 3.
                        if (workOrder.getStatus() < 3)
                            list.add(workOrder);
                    }
                    filterList(list, true);
                    LocationListManager.getInstance().createLocationList(list);
                } else {
                    unfilterList();
                    LocationListManager.getInstance().createLocationList(this.workOrders);
                }
            });

            onTimeLayout.setOnClickListener(tile -> {
                if (!isOnTimeFiltered) {
                    isOnTimeFiltered = true;
                    isPostingFiltered = false;
                    isMaintenanceFiltered = false;
                    isLateFiltered = false;

                    postingsLayout.setSelected(false);
                    maintenanceLayout.setSelected(isMaintenanceFiltered);
                    lateLayout.setSelected(isLateFiltered);
                    onTimeLayout.setSelected(isOnTimeFiltered);

                    List<WorkOrder> list = new ArrayList<>();
                    for (WorkOrder workOrder : this.workOrders) {
                        // The on-time tile keeps orders whose status code is exactly 3.
                        if (workOrder.getStatus() == 3)
                            list.add(workOrder);
                    }

                    filterList(list, true);
                    LocationListManager.getInstance().createLocationList(list);
                } else {
                    unfilterList();
                    LocationListManager.getInstance().createLocationList(this.workOrders);
                }
            });
        }
    }


    @Override
    public void onLocationChanged(Location location) {
        // Seeded above the threshold so the first fix, with no previous location to measure from,
        // always recomputes.
        double moved = 100;
        if (hasCalculatedDistance)
            moved = NavigationHelper.haversineDistance(lastLocation.getLatitude(), lastLocation.getLongitude(), location.getLatitude(), location.getLongitude());

        // After the first fix, distances are recomputed only when haversineDistance between the
        // previous and new fixes exceeds 4; a reading of 3 leaves distances and lastLocation
        // unchanged.
        if (moved > 4 || !hasCalculatedDistance) {
            hasCalculatedDistance = true;
            lastLocation = location;
            // The copy is only of the list; setDistance writes into the manager's own WorkOrder
            // objects, which the adapter then redraws.
            List<WorkOrder> listToBeFormatted = new ArrayList<>(WorkOrderListManager.getInstance().getMasterList());
            Log.d(TAG, "onLocationChanged: Updating work order distances");
            for (WorkOrder item : listToBeFormatted) {
                item.setDistance(item.distanceTo(location.getLatitude(), location.getLongitude()));
            }
            ((MyWorkOrdersAdapter) this.getListAdapter()).notifyDataSetChanged();
        }
    }

    //Update list information based upon new information
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        //google scan result
        if (requestCode == RC_BARCODE_CAPTURE) {
            // A cancelled scan is ignored.
            if (resultCode == Activity.RESULT_OK) {
                // The scan activity returns its Barcode in the "result" extra.
                Barcode barcode = data.getParcelableExtra("result");

                List<WorkOrder> newWorkOrderList = new ArrayList<>();
                List<WorkOrder> workOrders = WorkOrderListManager.getInstance().getWorkOrders();
                for (WorkOrder workOrder : workOrders){
                    // Orders without a barcode are skipped, and comparison ignores case.
                    if (workOrder.getBarcode() != null && workOrder.getBarcode().equalsIgnoreCase(barcode.displayValue))
                        newWorkOrderList.add(workOrder);
                }

                Log.d(TAG, "The scanner gave us " + barcode + ", which is " + newWorkOrderList.size() + " work orders");
                // Exactly one match opens its detail at once; no matches show an empty list with
                // the empty-result header, and several show them with the results header.
                if (newWorkOrderList.size() == 1){
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), MyWorkOrdersDetailActivity.class);
                    intent.putExtra("work_order", newWorkOrderList.get(0));
                    startActivity(intent);
                }else{
                    filterList(newWorkOrderList, false, newWorkOrderList.size() > 0 ? getString(R.string.barcode_scan_result_header) : getString(R.string.barcode_scanned_result_empty_header));
                }
            }
        }else if (requestCode == RC_BARCODE_SEARCH_CAPTURE && resultCode == Activity.RESULT_OK) {
            Barcode barcode = data.getParcelableExtra("result");
            // A scan with an empty value is ignored and nothing is requested.
            if (StringHelper.isNullOrEmpty(barcode.displayValue)) {
                return;
            }
            // The lookup result comes back as GET_WORKORDERS_FROM_BARCODE and is shown in a
            // ListDialog.
            WorkOrdersListDialogs.getWorkOrdersFromBarcode(barcode.displayValue, getFragmentManager());
        }
    }

    public void searchFacesBySite(String siteNumber) {
        // Results arrive through onOperationSuccess or onOperationError as SEARCH_FACES_BY_SITE.
        WorkOrdersListDialogs.searchFacesBySite(siteNumber, getFragmentManager());
    }

    public void searchFacesByFace(String faceNumber) {
        // Results arrive through onOperationSuccess or onOperationError as SEARCH_FACES_BY_FACE.
        WorkOrdersListDialogs.searchFacesByFace(faceNumber, getFragmentManager());
    }

    private void filterList(List<WorkOrder> list, boolean keepHeader) {
        filterList(list, keepHeader, "");
    }

    /**
     * Shows the given subset as the visible list; callers build a fresh list, since it is sorted
     * in place here.
     */
    private void filterList(List<WorkOrder> list, boolean keepHeader, String headerLabel) {
        isListFiltered = true;

        this.visibleWorkOrders = list;

        //sort the list
        Collections.sort(this.visibleWorkOrders, this.sortDirection.mutateOrder(this.sortType.comparator()));

        // A non-empty label shows the filtered header with that text, and tapping the header
        // returns to the full list.
        if (!StringHelper.isNullOrEmpty(headerLabel)) {
            listFilteredHeader.setVisibility(View.VISIBLE);

            TextView listFilteredText = (TextView) getActivity().findViewById(R.id.listFilteredText);
            listFilteredText.setText(headerLabel);
            listFilteredHeader.setOnClickListener(v -> unfilterList());
        }

        // keepHeader is true for tile filters and sorting, so the totals stay; search and barcode
        // results hide them.
        if (!keepHeader)
            myWorkOrdersTotalHeader.setVisibility(View.GONE);

        getListView().setTextFilterEnabled(true);

        setListAdapter(new MyWorkOrdersAdapter(getActivity(), list));

        // Dropping the drawing cache and hiding then showing the list makes it redraw with the new
        // adapter.
        getListView().destroyDrawingCache();
        getListView().setVisibility(View.INVISIBLE);
        getListView().setVisibility(View.VISIBLE);
    }


    /**
     * Returns to the full sorted list, clears every tile selection and filter flag, hides the
     * filtered header and shows the totals again.
     */
    public void unfilterList() {
        //sort the list
        this.visibleWorkOrders = this.workOrders;
        Collections.sort(this.visibleWorkOrders, this.sortDirection.mutateOrder(this.sortType.comparator()));

        resetButtons();
        listFilteredHeader.setVisibility(View.GONE);
        myWorkOrdersTotalHeader.setVisibility(View.VISIBLE);
        getListView().setTextFilterEnabled(false);


        setListAdapter(new MyWorkOrdersAdapter(getActivity(), this.workOrders));

        getListView().destroyDrawingCache();
        getListView().setVisibility(View.INVISIBLE);
        getListView().setVisibility(View.VISIBLE);

        isListFiltered = false;
        isPostingFiltered = false;
        isMaintenanceFiltered = false;
        isLateFiltered = false;
        isOnTimeFiltered =false;
        if (isListFiltered | (listFilteredHeader.getVisibility() == View.VISIBLE)) {
            listFilteredHeader.setVisibility(View.GONE);
        }
    }

    public void refreshListFromAppState() {
        refreshListFromAppState(true);
    }

    /**
     * true starts a download whose result reaches onGetWorkOrdersSuccess; false re-filters the
     * manager's current list and resets the screen at once.
     */
    public void refreshListFromAppState(boolean downloadData) {
        if (downloadData){
            // Distances are recomputed at the next fix after the download.
            hasCalculatedDistance = false;
            WorkOrdersListDialogs.getWorkOrdersAndUsers(getFragmentManager());
        }else{
            WorkOrderListManager.getInstance().filterWorkOrders();
            this.workOrders = WorkOrderListManager.getInstance().getWorkOrders();
            postReset();
        }
    }

    /**
     * Pending updates are cleared in both managers before the menu items are updated, so they show
     * the new count of zero, and the list is rebuilt locally.
     */
    public void clearUpdates(){
        PendingUpdateListManager.getInstance().clearPendingUpdates();
        WorkOrderListManager.getInstance().clearPendingChanges();
        managePendingChangesButtons();
        refreshListFromAppState(false);
    }

    /**
     * Rebuilds the tally, clears tile selections and refreshes the header counts from the new full
     * list, then shows that list sorted and unfiltered.
     */
    private void postReset(){
        this.workOrderTally = new WorkOrderTally(this.workOrders);
        resetButtons();
        // Uses the fragment's current view, so this needs the view to exist.
        setHeader(this.getView());

        // sort the list
        this.visibleWorkOrders = this.workOrders;
        Collections.sort(this.visibleWorkOrders, this.sortDirection.mutateOrder(this.sortType.comparator()));

        setListAdapter(new MyWorkOrdersAdapter(getActivity(), this.workOrders));

        getListView().destroyDrawingCache();
        getListView().setVisibility(View.INVISIBLE);
        getListView().setVisibility(View.VISIBLE);

        isListFiltered = false;
        // Distances are recomputed at the next fix, since the list may now hold new objects.
        hasCalculatedDistance = false;
    }

    private void resetButtons() {
        // Tiles are looked up through the activity, so the fragment's view must be attached to it.
        RelativeLayout postingsLayout = (RelativeLayout) getActivity().findViewById(R.id.postingsRelativeLayout);
        RelativeLayout maintenanceLayout = (RelativeLayout) getActivity().findViewById(R.id.maintenanceRelativeLayout);
        RelativeLayout lateLayout = (RelativeLayout) getActivity().findViewById(R.id.lateRelativeLayout);
        RelativeLayout onTimeLayout = (RelativeLayout) getActivity().findViewById(R.id.onTimeRelativeLayout);

        postingsLayout.setSelected(false);
        maintenanceLayout.setSelected(false);
        lateLayout.setSelected(false);
        onTimeLayout.setSelected(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 123 is the code sent by requestLocationPermission; an empty result, as when the prompt
        // is dismissed, counts as denied.
        if(requestCode == 123) {
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onPermissionGranted();
            }else {
                onPermissionDenied();
            }
        }else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void maintenanceDialog(){
        // Opened under the tag "FaceSearchDialogFragment", which dismissFaceSearchDialogFragment
        // uses to close it after a successful search.
        DialogFragment faceSearchDialog = new FaceSearchDialogFragment();
        faceSearchDialog.show(getFragmentManager(), "FaceSearchDialogFragment");
    }

    /**
     * Routes the result of each WorkOrdersListDialogs operation to its handler; the response is
     * cast to the type that operation returns.
     */
    public void onOperationSuccess(Object response, WorkOrdersListDialogs.SDKOperations operation) {
        switch(operation){
            case GET_WORKORDERS:
                onGetWorkOrdersSuccess((List<WorkOrder>) response);
                break;
            case SEND_PENDING_UPDATES:
                onSendPendingUpdatesSuccess((Integer) response);
                break;
            case GET_WORKORDERS_FROM_BARCODE:
                onGetWorkOrdersFromBarcodeSuccess((List<WorkOrder>) response);
                break;
            case SEARCH_FACES_BY_SITE:
            case SEARCH_FACES_BY_FACE:
                onSearchFacesSuccess((List<Face>)response);
                break;
            case POST_MAINTENANCE_TASK:
                onPostMaintenanceTaskSuccess();
        }
    }

    /**
     * Only sending updates, face searches and maintenance posts have error handling here; other
     * operations end with no change on error.
     */
    public void onOperationError(WorkOrdersListDialogs.SDKOperations operation) {
        switch (operation){
            case SEND_PENDING_UPDATES:
                onSendPendingUpdatesError();
                break;
            case SEARCH_FACES_BY_SITE:
            case SEARCH_FACES_BY_FACE:
                onSearchFacesError();
                break;
            case POST_MAINTENANCE_TASK:
                onPostMaintenanceTaskError();
                break;
        }
    }

    private void onSendPendingUpdatesSuccess(int updates){
        managePendingChangesButtons();
        // The download is started after the menu items are updated; the dialog reports how many
        // updates were sent.
        refreshListFromAppState(true);
        String outcomeText = LocalizationHelper.pendingOutcomeMessage(updates);
        DialogHelper.generalDialog(getFragmentManager(), "Pending Changes", outcomeText);
    }

    private void onSendPendingUpdatesError(){
        // A failure is reported with the message for zero sent updates.
        String outcomeText = LocalizationHelper.pendingOutcomeMessage(0);
        DialogHelper.generalDialog(getFragmentManager(), "Pending Changes",outcomeText);
    }

    private void onGetWorkOrdersSuccess(List<WorkOrder> freshList){
        // The manager stores the fresh list first, then the location list and this fragment's list
        // are both rebuilt from it.
        WorkOrderListManager.getInstance().setWorkOrders(freshList);
        LocationListManager.getInstance().createLocationList(WorkOrderListManager.getInstance().getWorkOrders());
        this.workOrders = WorkOrderListManager.getInstance().getWorkOrders();
        postReset();
    }

    private void onGetWorkOrdersFromBarcodeSuccess(List<WorkOrder> workOrders){
        // Lists the orders found for the scanned barcode so one can be chosen.
        ListDialog listDialog = new ListDialog(getActivity(), workOrders);
        listDialog.makeListDialog("Please select a face from this list.", "Face Selection");
    }

    private void onSearchFacesSuccess(List<Face> faces){
        // Non-empty results open with the last fix, which is null before any location arrives; an
        // empty result only shows a short toast.
        if (faces.size() > 0) {
            FaceSearchResultsDialogFragment
                    .newInstance(new ArrayList<>(faces), lastLocation)
                    .show(getFragmentManager(), FaceSearchResultsDialogFragment.class.getSimpleName());

            dismissFaceSearchDialogFragment();
        } else {
            Toast.makeText(getContext(), "No faces were found that match your search", Toast.LENGTH_SHORT).show();
        }
    }

    private void dismissFaceSearchDialogFragment(){
        FaceSearchDialogFragment fragment = (FaceSearchDialogFragment)
                getFragmentManager().findFragmentByTag("FaceSearchDialogFragment");
        // Does nothing if the search dialog is already gone.
        if (fragment != null) fragment.dismiss();
    }

    private void onSearchFacesError(){
        Toast.makeText(getContext(), getString(R.string.search_face_error), Toast.LENGTH_LONG).show();
    }

    public void onPostMaintenanceTaskSuccess(){
        // Closes the maintenance task dialog before reporting success.
        MaintenanceTaskDialogFragment.dismiss(getFragmentManager());
        Toast.makeText(getContext(), getContext().getString(R.string.maintenance_request_succeed), Toast.LENGTH_LONG).show();
        // This is a clunky way to refresh the data from API
        SettingsManager manager = SettingsManager.getInstance();

        // With both flags set, refreshListFromAppState downloads now, and because the dirty flag
        // stays set until onResume consumes it, the next resume re-filters and downloads again.
        manager.setRefreshDataWithoutDownload(false);
        manager.setWorkOrdersRequireDownload(true);
        manager.setWorkOrderListSettingsAreDirty(true);
        refreshListFromAppState();
    }

    public void onPostMaintenanceTaskError(){
        Toast.makeText(getContext(), getContext().getString(R.string.maintenance_request_failed), Toast.LENGTH_LONG).show();
    }

    /**
     * Failures and suspensions are not acted on; location updates only start from onConnected.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {}

    @Override
    public void onConnectionSuspended(int i) {}

    public void onPermissionGranted(){
        Log.d(TAG, "onPermissionGranted: ");
        // When already connected, updates are registered at once; otherwise connecting leads to
        // onConnected, which registers them now that permission is held.
        if (mGoogleApiClient.isConnected())
            registerLocationUpdates();
        else
            mGoogleApiClient.connect();
    }

    public void onPermissionDenied(){
        Log.d(TAG, "onPermissionDenied: ");
        // Only a toast is shown; no location updates run, so distances stay unset until permission
        // is granted later.
        Toast.makeText(getActivity(), "Location permission denied", Toast.LENGTH_SHORT).show();
    }

}
