package app.core.geo.maps.area;

import android.content.Context;

import androidx.annotation.Nullable;

import app.core.PublicSection;
import app.core.maps.data.MapBoundingBox;
import app.core.maps.data.PolylineMapData;
import de.talnolor.data.GeoPoint;

/** Helpers for map areas. */
public final class MapAreaUtils {
    private MapAreaUtils() {
    }

    /** Whether [point] lies in [box]; every point does when there is no box, none when there is no point. */
    public static boolean isInside(@Nullable GeoPoint point, @Nullable MapBoundingBox box) {
        if (point == null) {
            return false;
        }
        if (box == null) {
            return true;
        }
        return point.getLatitudeE6() >= box.minLatitude && point.getLatitudeE6() <= box.maxLatitude
                && point.getLongitudeE6() >= box.minLongitude && point.getLongitudeE6() <= box.maxLongitude;
    }

    /** The map data of [section]'s line alone, for fitting the camera to it. */
    public static PolylineMapData createSectionMapData(@Nullable Context context, PublicSection section, @Nullable Object callback) {
        PolylineMapData data = new PolylineMapData(section.getPolyline().getPoints());
        data.load();
        return data;
    }
}
