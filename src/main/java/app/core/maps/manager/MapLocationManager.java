package app.core.maps.manager;

import android.content.Context;

import androidx.annotation.Nullable;

import app.core.maps.MarkerStyle;
import app.core.maps.data.LocationMapData;
import app.core.maps.data.PointMapData;
import app.core.maps.marker.LocationMarker;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.maps.component.MapComponent;

/** The location selected on a map and the point marked there, each shown as its own marker. */
public class MapLocationManager {
    @Nullable public final Context context;
    public final MapComponent component;
    @Nullable public Location selectedLocation;
    /** The marker the user pinned, or null. */
    @Nullable public LocationMarker marker;
    /** The height of a selection marker's icon, in pixels. */
    public int markerHeight = 48;

    /** The position request under way for this map, or null. */
    @Nullable public volatile Object activeRequest;

    @Nullable private LocationMapData selectionData;
    @Nullable private PointMapData pointData;

    public MapLocationManager(@Nullable Context context, MapComponent component) {
        this.context = context;
        this.component = component;
    }

    /** The location highlighted on the map: the selected one. */
    @Nullable
    public Location getHighlightedLocation() {
        return selectedLocation;
    }

    /** Whether a position request is under way for this map. */
    public boolean isLocating() {
        return activeRequest != null;
    }

    public boolean hasSelection() {
        return selectedLocation != null;
    }

    /** Selects [location] (none for null) and shows its marker; returns the marker, null when nothing is selected. */
    public LocationMarker selectLocation(@Nullable Location location) {
        if (selectionData != null) {
            component.removeMapData(selectionData);
            selectionData = null;
        }
        selectedLocation = location;
        if (location == null) {
            return null;
        }
        LocationMapData data = new LocationMapData(context, location, MarkerStyle.SELECTED, null);
        data.load();
        component.addMapData(data);
        selectionData = data;
        return new LocationMarker(location);
    }

    /** Marks [point] on the map, or takes the mark away for null. */
    public void markPoint(@Nullable GeoPoint point) {
        if (pointData != null) {
            component.removeMapData(pointData);
            pointData = null;
        }
        if (point != null) {
            PointMapData data = new PointMapData(point);
            data.load();
            component.addMapData(data);
            pointData = data;
        }
    }
}
