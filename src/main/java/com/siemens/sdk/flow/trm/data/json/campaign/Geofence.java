/*
 * Read-only holder of a geofence id and its polyline, which is returned as an unparsed string.
 */
package com.siemens.sdk.flow.trm.data.json.campaign;

/** A geofence: polygons as "lat,lng|lat,lng…". */
public class Geofence {
    private int id;
    private String polyline;

    public int getId() {
        return id;
    }

    public String getPolyline() {
        return polyline;
    }
}
