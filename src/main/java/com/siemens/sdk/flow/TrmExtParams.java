package com.siemens.sdk.flow;

import com.google.android.gms.maps.model.LatLng;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the app tells the SDK about the screen a banner is asked for: the home, boarding and destination
 * places, the routes shown, and segment parameters (key → value) the segmentation rules read.
 */
public class TrmExtParams {
    private LatLng homeLocation;
    private LatLng boardLocation;
    private LatLng destination;
    private List<List<LatLng>> routes;
    private Map<String, String> externalParameters = new HashMap<>();

    public LatLng getHomeLocation() {
        return homeLocation;
    }

    public void setHomeLocation(LatLng homeLocation) {
        this.homeLocation = homeLocation;
    }

    public LatLng getBoardLocation() {
        return boardLocation;
    }

    public void setBoardLocation(LatLng boardLocation) {
        this.boardLocation = boardLocation;
    }

    public LatLng getDestination() {
        return destination;
    }

    public void setDestination(LatLng destination) {
        this.destination = destination;
    }

    public List<List<LatLng>> getRoutes() {
        return routes;
    }

    public void setRoutes(List<List<LatLng>> routes) {
        this.routes = routes;
    }

    /** Parameters for this request only (Utils.setTemporaryExternalSegmentParameter makes them one-shot). */
    public void setExternalTemporaryParameters(HashMap<String, String> parameters) {
        this.externalParameters = parameters;
    }

    public void setExternalPersistentParameters(Map<String, String> parameters) {
        this.externalParameters = parameters;
    }

    public Map<String, String> getExternalPersistentParameters() {
        return externalParameters;
    }
}
