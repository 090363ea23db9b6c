/*
 * Counts a list of work orders in one pass, splitting them into postings versus everything else
 * and tallying completions and schedule status; the getters return the fixed counts.
 */
package com.torrovio.post.model;

import java.util.List;

public class WorkOrderTally {
    private int postings, maintenance, completePostings, completeMaintenance, onTime, late, completedTodayOnTime, completedTodayLate;

    /**
     * An empty list leaves every count at zero; a null list throws NullPointerException.
     */
    public WorkOrderTally(List<WorkOrder> workOrderList) {
        postings = maintenance = completePostings = completeMaintenance = 0;
        onTime = late = completedTodayOnTime = completedTodayLate = 0;
        for(WorkOrder workOrder: workOrderList) {
            // Any order that is not a posting is counted as maintenance, even when isMaintenance
            // is false.
            if(workOrder.isPosting()) ++postings;
            else ++maintenance;

            if(workOrder.getStatus() == 4 && workOrder.isPosting())
                ++completePostings;
            // Completion here requires isMaintenance, so completeMaintenance can be lower than the
            // completed orders counted under maintenance.
            if(workOrder.getStatus() == 4 && workOrder.isMaintenance())
                ++completeMaintenance;

            if(workOrder.getStatus() == 3)
                ++onTime;
            // Every status below 3 counts as late, including 1, 2 and the default 0; for example,
            // statuses 1, 3 and 4 give late 1 and onTime 1.
            if(workOrder.getStatus() < 3)
                ++late;
        }
    }

    public int getPostings() {
        return postings;
    }

    public int getMaintenance() {
        return maintenance;
    }

    public int getCompletePostings() {
        return completePostings;
    }

    public int getCompleteMaintenance() {
        return completeMaintenance;
    }

    public int getOnTime() {
        return onTime;
    }

    public int getLate() {
        return late;
    }

    public int getCompletedTodayOnTime() {
        return completedTodayOnTime;
    }

    public int getCompletedTodayLate() {
        return completedTodayLate;
    }
}
