package app.core.maps.component;

import androidx.annotation.Nullable;

import de.talnolor.data.GeoPoint;

/** Where the camera is to go: the points to show, at a zoom level (0 or less: fit them). */
public class MapZoomParams {
    public GeoPoint[] points;
    public boolean resetZoom;
    public float zoomLevel = -1f;
    public boolean animated = true;
    /** Only move when the points are not all in view already. */
    public boolean adjustOnly;
    /** The index of the point to focus on, or null. */
    @Nullable public Integer focusIndex;

    public void setZoomLevel(float zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    /** Whether an area is shown rather than one point at a zoom level. */
    public boolean isAreaZoom() {
        return points != null && points.length > 1;
    }
}
