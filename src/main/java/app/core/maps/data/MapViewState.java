package app.core.maps.data;

import androidx.annotation.Nullable;

import de.talnolor.maps.pojo.MapMode;

/** What a map screen shows now: its mode, zoom level, overlay and the source of its list. */
public class MapViewState {
    public final MapConfiguration configuration;
    @Nullable public MapMode mapMode;
    public int zoomLevel;
    @Nullable public MapMode overlay;
    /** The map data the list mode lists, or null. */
    @Nullable public de.talnolor.maps.data.MapData listSource;

    public MapViewState(MapConfiguration configuration) {
        this.configuration = configuration;
        this.mapMode = configuration.getMapModes().isEmpty() ? null : configuration.getMapModes().get(0);
    }
}
