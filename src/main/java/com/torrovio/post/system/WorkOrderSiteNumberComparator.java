package com.torrovio.post.system;

import com.torrovio.post.helpers.AlphanumComparator;
import com.torrovio.post.model.WorkOrder;

import java.util.Comparator;

/**
 * Compares an alphanumeric site number.
 *
 */
public class WorkOrderSiteNumberComparator implements Comparator<WorkOrder> {

    private final AlphanumComparator alphaNumComparator = new AlphanumComparator();

    public int compare(WorkOrder left, WorkOrder right) {
        String leftSiteNumber = left.getSiteNumber();
        String rightSiteNumber = right.getSiteNumber();

        // A missing site number counts as the empty string, so it sorts with the blanks instead of
        // throwing.
        leftSiteNumber = (null == leftSiteNumber) ? "" : leftSiteNumber;
        rightSiteNumber = (null == rightSiteNumber) ? "" : rightSiteNumber;

        return alphaNumComparator.compare(leftSiteNumber, rightSiteNumber);
    }
}
