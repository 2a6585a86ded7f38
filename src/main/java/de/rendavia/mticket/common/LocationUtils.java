/*
 * Orders places by great-circle distance from a device position. The haversine formula is used
 * with an Earth radius of 6,371,000 m.
 */
package de.rendavia.mticket.common;

import android.location.Location;

import de.rendavia.mticket.model.location.LocationModel;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class LocationUtils {
    private LocationUtils() {
    }

    /** A sorted copy of the places, nearest to the position first. */
    public static List<LocationModel> sortByDistance(List<LocationModel> locations, Location position) {
        // The input is copied, so the caller's list keeps its order.
        List<LocationModel> sorted = new ArrayList<>(locations);
        // The distance is computed again on each comparison rather than stored.
        sorted.sort(Comparator.comparingDouble(l -> distance(l, position)));
        return sorted;
    }

    /** The distance in metres (haversine). */
    private static double distance(LocationModel location, Location position) {
        double dLat = Math.toRadians(location.getLat() - position.getLatitude());
        double dLon = Math.toRadians(location.getLon() - position.getLongitude());
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(position.getLatitude()))
                * Math.cos(Math.toRadians(location.getLat())) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // For example, two points 0.01° of latitude apart give 0.000174533 rad × 6371000, about
        // 1112 m.
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
