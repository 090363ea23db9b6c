/*
 * Orders work orders by report scheduled date, treating a missing date as the epoch so that it
 * sorts before any later date.
 */
package com.torrovio.post.system;

import com.torrovio.post.model.WorkOrder;

import java.util.Comparator;
import java.util.Date;

/**
 * A comparator used to order {@link WorkOrder} by the scheduled date.
 *
 */
public class WorkOrderScheduledDateComparator implements Comparator<WorkOrder> {

    @Override
    public int compare(WorkOrder left, WorkOrder right) {
        Date leftReportDate = left.getReportScheduledDate();
        Date rightReportDate = right.getReportScheduledDate();
        // Substituting new Date(0) means two missing dates compare as 0, and a missing date
        // compared against any positive time gives a negative result.
        Date leftScheduledDate = (null == leftReportDate) ? new Date(0) : leftReportDate;
        Date rightScheduledDate = (null == rightReportDate) ? new Date(0) : rightReportDate;
        return leftScheduledDate.compareTo(rightScheduledDate);
    }
}
