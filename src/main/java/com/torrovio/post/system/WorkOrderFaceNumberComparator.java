/*
 * Orders work orders by face number using an alphanumeric comparison, treating a missing face
 * number as an empty string.
 */
package com.torrovio.post.system;

import com.torrovio.post.helpers.AlphanumComparator;
import com.torrovio.post.model.WorkOrder;

import java.util.Comparator;

/**
 * Compares an alphanumeric face number.
 *
 */
public class WorkOrderFaceNumberComparator implements Comparator<WorkOrder> {

    private final AlphanumComparator alphaNumComparator = new AlphanumComparator();

    public int compare(WorkOrder left, WorkOrder right) {
        String leftFaceNumber = left.getFaceNumber();
        String rightFaceNumber = right.getFaceNumber();

        // Null face numbers become empty strings so the alphanumeric comparator is never given
        // null.
        leftFaceNumber = (null == leftFaceNumber) ? "" : leftFaceNumber;
        rightFaceNumber = (null == rightFaceNumber) ? "" : rightFaceNumber;

        return alphaNumComparator.compare(leftFaceNumber, rightFaceNumber);
    }
}
