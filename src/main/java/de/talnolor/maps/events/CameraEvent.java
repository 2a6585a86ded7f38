package de.talnolor.maps.events;

import androidx.annotation.Nullable;

import de.talnolor.data.GeoPoint;

/** Where the map camera is after it moved: center, zoom, bearing, tilt and the visible corners. */
public class CameraEvent {
    @Nullable private final GeoPoint center;
    @Nullable private final Float zoom;
    private final float bearing;
    private final float tilt;
    @Nullable private final GeoPoint[] bounds;

    public CameraEvent(@Nullable GeoPoint center, @Nullable Float zoom, float bearing, float tilt, @Nullable GeoPoint[] bounds) {
        this.center = center;
        this.zoom = zoom;
        this.bearing = bearing;
        this.tilt = tilt;
        this.bounds = bounds;
    }

    @Nullable
    public GeoPoint getCenter() {
        return center;
    }

    /** The zoom level, or null while the map has none yet. */
    @Nullable
    public Float getZoom() {
        return zoom;
    }

    public float getBearing() {
        return bearing;
    }

    public float getTilt() {
        return tilt;
    }

    /** The visible region's corners, or null when unknown. */
    @Nullable
    public GeoPoint[] getBounds() {
        return bounds;
    }
}
