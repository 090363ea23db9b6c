/*
 * Computes the great-circle distance between two latitude/longitude points given in degrees, using
 * the haversine formula. It uses the Kilometers radius from Unit, so the result is in kilometers.
 */
package com.torrovio.post.helpers;

public final class NavigationHelper {

    public enum Unit {
        Miles(3960.0),
        Kilometers(6371.0);

        private double radius;

        Unit(double radius) {
            this.radius = radius;
        }
    }

    public static double haversineDistance(double lat1, double lon1, double lat2, double lon2) {
        // haversine great circle distance approximation, returns kilometers
        double R = Unit.Kilometers.radius;
        // earth's mean radius in km
        double dLat = Math.toRadians((lat2 - lat1));
        double dLon = Math.toRadians((lon2 - lon1));
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // Clamping sqrt(a) to 1 keeps asin defined when rounding pushes a just above 1 for nearly
        // opposite points.
        double c = 2 * Math.asin(Math.min(1, Math.sqrt(a)));

        return R * c;
    }
}
