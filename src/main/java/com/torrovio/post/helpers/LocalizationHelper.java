/*
 * Formats distances for display in kilometers or miles and builds the user-facing result messages
 * for sending pending changes and posting a work order. The two-argument distance overload takes
 * the unit choice from the SettingsManager singleton and delegates to the three-argument one. That
 * overload converts the value, picks a number format by size and appends the unit suffix.
 */
package com.torrovio.post.helpers;

import com.torrovio.post.manager.SettingsManager;

import java.text.DecimalFormat;

public final class LocalizationHelper {
    private static final DecimalFormat UNDER_TEN = new DecimalFormat("0.00");
    private static final DecimalFormat TEN_AND_OVER = new DecimalFormat("0");

    /**
     * Reads the metric preference on every call, so a settings change applies to the next
     * formatted distance.
     */
    public static String distanceAsString(double distanceInKm, boolean abbreviated) {
        return distanceAsString(distanceInKm, SettingsManager.getInstance().useMetricUnits(), abbreviated);
    }

    public static String distanceAsString(double distanceInKm, boolean metric, boolean abbreviated) {
        StringBuilder sb = new StringBuilder();

        double kmPerMile = 1.6;
        if (!metric) {
            // Input is always kilometers; for miles it is divided by 1.6, so 16 km becomes 10.0
            // before formatting.
            distanceInKm /= kmPerMile;
        }

        // The threshold is tested after conversion, so 16 km shown abbreviated in miles is 10.0
        // and prints "10mi", while 5 km metric and unabbreviated prints "5.00 kilometers".
        DecimalFormat format = distanceInKm >= 10
                ? TEN_AND_OVER
                : UNDER_TEN;

        // abbreviated units follow the number directly, full words after a space

        // km -- kilometers
        // mi -- miles

        sb.append(format.format(distanceInKm));

        if (abbreviated) {
            if (metric) {
                sb.append("km");
            } else {
                sb.append("mi");
            }
        } else {
            if (metric) {
                sb.append(" kilometers");
            } else {
                sb.append(" miles");
            }
        }

        return sb.toString();
    }

    public static String pendingOutcomeMessage(int successCount) {
        // Any count of zero or less yields the failure text.
        return successCount > 0 ? "Successfully sent " + successCount +
                " changes."
                : "Unable to send the pending changes because of a poor internet connection. The information is still saved, and you can try to send it again when connectivity improves.";
    }

    public static String postOutcomeMessage(boolean postSucceeded) {
        return postSucceeded ? "Work order successfully completed!"
                : "Unable to complete work order because of a poor internet connection. The posting information has been saved, and you can try to send it again at the work order list screen.";
    }

}
