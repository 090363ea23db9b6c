package com.torrovio.post.system;

import com.torrovio.post.model.WorkOrder;

import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A comparator used to order {@link WorkOrder} by plant-bin name.
 *
 * The plant-bin field is split at the last backslash into a parent and a child name.
 * Parent names are compared first, then child names, ignoring case. Values without a
 * backslash are ordered after plant-bin pairs.
 *
 *  Ex:
 *
 *      compare(a\b, a\a) > 0
 *      compare(a\b, b\a) < 0
 *      compare(z\b, a\a) > 0
 *
 * @see {@link Comparator}
 */
public class WorkOrderPlantBinComparator implements Comparator<WorkOrder> {

    /**
     * The greedy first group splits at the last backslash: "a\b\c" gives the parent "a\b" and the
     * child "c".
     */
    private static final Pattern PLANT_BIN_PATTERN = Pattern.compile("(.*)\\\\(.*)");

    @Override
    public int compare(WorkOrder left, WorkOrder right) {
        String leftPlantBin = left.getBinName();
        String rightPlantBin = right.getBinName();

        // A null bin name becomes the empty string, which does not match the pattern and so sorts
        // after every plant-bin pair.
        leftPlantBin = (leftPlantBin == null) ? "" : leftPlantBin;
        rightPlantBin = (rightPlantBin== null) ? "" : rightPlantBin;
        int value = 0;

        Matcher leftPbMatcher = PLANT_BIN_PATTERN.matcher(leftPlantBin);
        Matcher rightPbMatcher = PLANT_BIN_PATTERN.matcher(rightPlantBin);

        if (leftPbMatcher.matches()) {
            if (rightPbMatcher.matches()) {
                // Both groups are always present once matches() succeeds, though either may be
                // empty, as in "\x".
                String leftParentName = leftPbMatcher.group(1);
                String leftChildName = leftPbMatcher.group(2);
                String rightParentName = rightPbMatcher.group(1);
                String rightChildName = rightPbMatcher.group(2);

                value = leftParentName.compareToIgnoreCase(rightParentName);
                if (value == 0) {
                    value = leftChildName.compareToIgnoreCase(rightChildName);
                }
            } else {
                // Plant-bin pairs come before plain names.
                value = -1;
            }
        } else if (rightPbMatcher.matches()) {
            // This mirrors the branch above so that the comparison stays antisymmetric.
            value = 1;
        } else {
            // input was neither a plant\bin pairing
            value = leftPlantBin.compareToIgnoreCase(rightPlantBin);
        }

        return value;
    }
}
