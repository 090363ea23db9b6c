package com.torrovio.post.manager;

import android.content.Context;

import com.torrovio.post.model.Location;
import com.torrovio.post.model.WorkOrder;
import com.torrovio.post.system.WorkOrderSortType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unused")
public class LocationListManager {
    private static final String TAG = LocationListManager.class.getSimpleName();

    private static LocationListManager instance = null;

    private List<Location> mLocations;

    private LocationListManager(Context context) {
        mLocations = new ArrayList<>();
    }

    public static void initialize(Context context) {
        if (instance != null) {
            throw new RuntimeException(TAG + " already initialized, only call 'initialize()' once.");
        }

        instance = new LocationListManager(context);
    }

    public static LocationListManager getInstance() {
        if (instance == null) {
            throw new RuntimeException(TAG + " not initialized, did you forget to call 'LocationListManager.initialize(Context context)'?");
        }
        return instance;
    }

    /**
     * Sets the master locations list.  This list will have no filters applied
     *
     * @param locations the locations to add to the internal list
     */
    public void setLocations(List<Location> locations) {
        mLocations.clear();
        // Copies the entries into the internal list, so later changes to the caller's list do not
        // show here.
        mLocations.addAll(locations);
    }

    public List<Location> getLocations() {
        return mLocations;
    }

    /*
     * Creates a location list with one location per work order, sorted by face number
	 */
    public void createLocationList(List<WorkOrder> filteredWorkOrders) {
        // Sorts a copy, so the caller's list keeps its order.
        filteredWorkOrders = new ArrayList<>(filteredWorkOrders);
        Collections.sort(filteredWorkOrders, WorkOrderSortType.FACE_NUMBER.comparator());

        List<Location> locations = new ArrayList<>();

        Location location = new Location(new ArrayList<WorkOrder>());

        // Each work order gets its own Location; an empty input yields an empty location list.
        for (WorkOrder workOrder : filteredWorkOrders) {
            location.add(workOrder);
            locations.add(location);
            location = new Location(new ArrayList<WorkOrder>());
        }

        setLocations(locations);
    }
}
