package de.talnolor.maps.component;

import androidx.annotation.Nullable;

import de.talnolor.data.GeoPoint;

/**
 * Where the map camera should go: the points to frame (one point centers the map on it), and
 * optionally zoom, bearing and tilt. A missing zoom with several points means: fit them all.
 * The setters return this builder for chaining; the map component reads the getters.
 */
public class ZoomPositionBuilder {
    @Nullable private GeoPoint[] bounds;
    @Nullable private Float zoom;
    @Nullable private Float bearing;
    @Nullable private Float tilt;
    private boolean animated;

    public ZoomPositionBuilder setBoundsValue(@Nullable GeoPoint... bounds) {
        this.bounds = bounds;
        return this;
    }

    public ZoomPositionBuilder setZoomValue(@Nullable Float zoom) {
        this.zoom = zoom;
        return this;
    }

    public ZoomPositionBuilder setBearingValue(@Nullable Float bearing) {
        this.bearing = bearing;
        return this;
    }

    public ZoomPositionBuilder setTiltValue(@Nullable Float tilt) {
        this.tilt = tilt;
        return this;
    }

    public ZoomPositionBuilder setIsAnimated(boolean animated) {
        this.animated = animated;
        return this;
    }

    @Nullable
    public GeoPoint[] getBounds() {
        return bounds;
    }

    @Nullable
    public Float getZoom() {
        return zoom;
    }

    @Nullable
    public Float getBearing() {
        return bearing;
    }

    @Nullable
    public Float getTilt() {
        return tilt;
    }

    public boolean isAnimated() {
        return animated;
    }
}
