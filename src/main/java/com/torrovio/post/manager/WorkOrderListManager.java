/*
 * Holds two lists of work orders: a master list with every one, saved under "WorkOrders", and a
 * filtered, sorted list for display. setWorkOrders replaces the master list, flags each work order
 * that has a queued pending update, then rebuilds the display list through filterWorkOrders and
 * saves. filterWorkOrders combines UserListManager's selected user IDs with the unassigned and
 * completed settings from SettingsManager, so it must run again after either changes.
 * PendingUpdateListManager, UserListManager and SettingsManager must be initialized, and pending
 * updates restored, before setWorkOrders runs.
 */
package com.torrovio.post.manager;

import android.content.Context;
import android.util.Log;

import com.torrovio.post.helpers.LocalPersistence;
import com.torrovio.post.helpers.StringHelper;
import com.torrovio.post.model.PendingUpdate;
import com.torrovio.post.model.WorkOrder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;

public class WorkOrderListManager {

    private static final String TAG = WorkOrderListManager.class.getSimpleName();

    private static WorkOrderListManager instance = null;

    private List<WorkOrder> mWorkOrders
            = new ArrayList<>(); // this list includes selected users only and should be displayed to the user

    private List<WorkOrder> mWorkOrdersMaster
            = new ArrayList<>(); // this list includes all the work orders

    private Context mContext;


    // --------------------------------------------------------------------
    // Creating Work Order List Manager
    // --------------------------------------------------------------------

    private WorkOrderListManager (Context context){
        mContext = context.getApplicationContext();
    }

    public static void initialize(Context context){
        if (instance != null) {
            throw new RuntimeException(TAG + " already initialized, only call 'initialize()' once.");
        }
        instance = new WorkOrderListManager(context);
    }

    public static WorkOrderListManager getInstance() {
        if (instance == null) {
            throw new RuntimeException(TAG + " not initialized, did you forget to call '" + TAG + ".initialize(Context context)'?");
        }
        return instance;
    }


    // --------------------------------------------------------------------
    // Managing the Work Order List
    // --------------------------------------------------------------------

    public void setWorkOrders(List<WorkOrder> workOrders) {
        // A null argument keeps both lists and writes nothing; an empty list clears them.
        if (workOrders == null) {
            return;
        }
        mWorkOrdersMaster.clear();
        mWorkOrdersMaster.addAll(workOrders);

        for(WorkOrder workOrder : mWorkOrdersMaster){
            boolean hasPendingChanges = false;
            for (PendingUpdate pendingUpdate : PendingUpdateListManager.getInstance().getPendingUpdates()) {
                // A work order is flagged when its ID equals the ops task ID of any queued pending
                // update.
                if (StringHelper.areEqual(workOrder.getId(), pendingUpdate.getWriteBack().getOpsTaskID())) {
                    hasPendingChanges = true;
                    break;
                }
            }
            workOrder.setHasPendingChanges(hasPendingChanges);
        }

        filterWorkOrders();
        saveToPersistence();
    }

    public void clearPendingChanges() {
        // Only resets the flags and refilters; nothing is saved.
        for(WorkOrder workOrder : mWorkOrdersMaster){
            workOrder.setHasPendingChanges(false);
        }

        filterWorkOrders();
    }

    private void saveToPersistence(){
        final LocalPersistence persistence = new LocalPersistence(mContext);
        persistence.save(WorkOrder.class, mWorkOrdersMaster, "WorkOrders");
    }

    public void saveWorkOrder(WorkOrder workOrder) {

        ListIterator<WorkOrder> iterator = mWorkOrdersMaster.listIterator();
        while (iterator.hasNext()) {
            // Replaces the first work order with the same ID in place. Removing and then adding at
            // the iterator keeps its index: replacing B in [A, B, C] gives [A, B', C]. With no
            // match the list and the dirty setting are left alone.
            if (iterator.next().getId().equals(workOrder.getId())) {
                iterator.remove();
                iterator.add(workOrder);
                SettingsManager.getInstance().setWorkOrderListSettingsAreDirty(true);
                break;
            }
        }

        // The display list holds the same objects as the master list, so it needs the same
        // replacement or it would keep showing the old object. It is not refiltered or resorted
        // here.
        iterator = mWorkOrders.listIterator();
        while (iterator.hasNext()) {
            if (iterator.next().getId().equals(workOrder.getId())) {
                iterator.remove();
                iterator.add(workOrder);
                SettingsManager.getInstance().setWorkOrderListSettingsAreDirty(true);
                break;
            }
        }

        // The master list is saved whether or not an ID matched.
        saveToPersistence();
    }

    public WorkOrder getUpdatedWorkOrder(WorkOrder workOrder) {
        // Searches only the display list; a work order filtered out of it comes back as the
        // argument itself.
        for (WorkOrder w : mWorkOrders) {
            if (workOrder.getId().equals(w.getId())) {
                return w;
            }
        }
        return workOrder;
    }

    public void filterWorkOrders(){
        // Cleared first, so if an exception occurs the list keeps only what was added before it,
        // unsorted.
        mWorkOrders.clear();
        try {
            for (WorkOrder workOrder : mWorkOrdersMaster) {
                // Selected IDs come from UserListManager and are only as current as its last
                // createSelectedUserIDList.
                if (UserListManager.getInstance().getSelectedUserIds().contains(workOrder.getBmsUserId())) {
                    mWorkOrders.add(workOrder);
                }
            }
            //Includes unassigned WO's in the list
            if(SettingsManager.getInstance().showUnassignedWorkOrders()) {
                for (WorkOrder workOrder : mWorkOrdersMaster) {
                    // Unassigned means a null or empty bms user ID.
                    if (StringHelper.isNullOrEmpty(workOrder.getBmsUserId())) {
                        mWorkOrders.add(workOrder);
                    }
                }
            }

            //show or not show completed work orders after filtering
            if(!SettingsManager.getInstance().showCompletedWorkOrders()){
                // Completed orders are collected first and removed afterwards, because removing
                // while iterating mWorkOrders would throw.
                ArrayList<WorkOrder> workOrders = new ArrayList<>();
                for(WorkOrder workOrder : mWorkOrders){
                    if(workOrder.isCompleted()){
                        workOrders.add(workOrder);
                    }
                }
                mWorkOrders.removeAll(workOrders);
            }

            Collections.sort(mWorkOrders, new MainWorkOrderComparator());

        } catch (Exception e) {
            // Every exception, including one from an uninitialized manager, is logged and not
            // rethrown.
            Log.e("POST - GLOBAL", "Problem creating work order list in CreateWorkOrderList in Global.java.", e);
        }
    }

    // --------------------------------------------------------------------
    // Persistance
    // --------------------------------------------------------------------

    public List<WorkOrder> getSavedWorkOrders() {
        // Reads storage only; neither in-memory list changes.
        return new LocalPersistence(mContext).loadList(WorkOrder.class, "WorkOrders");
    }

    public List<WorkOrder> getWorkOrders() {
        return mWorkOrders;
    }

    public List<WorkOrder> getMasterList() {
        return mWorkOrdersMaster;
    }

    //comparator to determine the sort order of work orders
    private class MainWorkOrderComparator implements Comparator<WorkOrder>{

        @Override
        public int compare(WorkOrder left, WorkOrder right) {

            // Higher ops task order sorts first: left 5, right 2 gives 3 > 0, so -1 and left comes
            // first. Ties then sort by status ascending.
            if ((left.getOpsTaskOrder() - right.getOpsTaskOrder()) < 0)
                return 1;

            else if ((left.getOpsTaskOrder() - right.getOpsTaskOrder()) > 0)
                return -1;

            // then sort by status
            int statusCompare = left.getStatus() - right.getStatus();
            if (statusCompare < 0) {
                return -1;
            }
            else if (statusCompare > 0) {
                return 1;
            }

            //sort by scheduled date if priority and status are the same.
            long dateCompare = left.getReportScheduledDate().getTime() - right.getReportScheduledDate().getTime();

            // Same order and status: the earlier scheduled date comes first; a left date one day
            // earlier gives a negative difference and -1.
            if (dateCompare < 0) {
                return -1;
            }
            else if (dateCompare > 0) {
                return 1;
            }

            //all are the same so return 0;
            return 0;
        }
    }
}
