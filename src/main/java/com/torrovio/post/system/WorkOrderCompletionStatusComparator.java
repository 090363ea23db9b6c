package com.torrovio.post.system;

import com.torrovio.post.model.WorkOrder;

import java.util.Comparator;

/**
 * A comparator used to order {@link WorkOrder} by the completion status.
 *
 */
public class WorkOrderCompletionStatusComparator implements Comparator<WorkOrder> {

    @Override
    public int compare(WorkOrder left, WorkOrder right) {
        // Completed orders sort after incomplete ones, and two orders with the same status compare
        // as equal.
        if (left.isCompleted()) {
            return right.isCompleted() ? 0 : 1;
        }

        return right.isCompleted() ? -1 : 0;
    }
}
