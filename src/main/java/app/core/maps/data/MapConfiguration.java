package app.core.maps.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import de.talnolor.app.MainConfig;
import de.talnolor.maps.pojo.MapMode;
import de.talnolor.maps.pojo.QuickSelectionGroup;

/**
 * The configuration of one map screen, [key] naming the map ("default", "mobilitymap",
 * "livemap"...): the engine's map configuration and the screen's switches, read from the
 * settings MAP_*.
 */
public class MapConfiguration extends de.talnolor.maps.data.MapConfiguration {
    @NonNull public final String key;

    public MapConfiguration(@NonNull String key) {
        super(null, null);
        this.key = key;
    }

    private static boolean flag(String name, boolean fallback) {
        return MainConfig.INSTANCE.getBoolean(name, fallback);
    }

    @NonNull
    @Override
    public String getName() {
        return key;
    }

    public boolean isFlyoutExpandedByDefault() {
        return flag("MAP_FLYOUT_EXPANDED", false);
    }

    public boolean isMarkPositionEnabled() {
        return flag("MAP_MARK_POSITION_ENABLED", false);
    }

    public boolean useUntabbedSettings() {
        return flag("MAP_SETTINGS_UNTABBED", true);
    }

    public boolean isSettingsEnabled() {
        return flag("MAP_SETTINGS_ENABLED", true);
    }

    public boolean isNearbyFlyoutEnabled() {
        return flag("MAP_NEARBY_FLYOUT_ENABLED", false);
    }

    public boolean isCoordinateSelectionEnabled() {
        return flag("MAP_COORDINATE_SELECTION_ENABLED", true);
    }

    public boolean isTakeMeThereEnabled() {
        return flag("TAKEMETHERE_ENABLED", false);
    }

    /** The live map part: whether the map shows the live map button (MAP_LIVEMAP_BUTTON). */
    @NonNull
    public LiveMapConfig getLiveMapConfig() {
        return new LiveMapConfig(flag("MAP_LIVEMAP_BUTTON", false));
    }

    /** The modes the map can be shown in: the plain map, and the list where MAP_LIST_MODE is on. */
    @NonNull
    public List<MapMode> getMapModes() {
        List<MapMode> modes = new ArrayList<>();
        modes.add(new MapMode("MAP", true, false, false));
        if (flag("MAP_LIST_MODE", false)) {
            modes.add(new MapMode("LIST", false, false, true));
        }
        return modes;
    }

    /** The area the camera is kept in (MAP_RESTRICTION_BOX, "lat1,lon1,lat2,lon2" in micro-degrees), or null. */
    public MapBoundingBox getRestrictionBox() {
        return MapBoundingBox.parse(MainConfig.INSTANCE.getString("MAP_RESTRICTION_BOX", null));
    }

    /** The area the map starts on (MAP_INITIAL_BOX, as above), or null for the app's area LOCATION_*. */
    public MapBoundingBox getInitialBoundingBox() {
        return MapBoundingBox.parse(MainConfig.INSTANCE.getString("MAP_INITIAL_BOX", null));
    }

    @NonNull
    public NearbyConfig getNearbyConfig() {
        return new NearbyConfig(null);
    }

    /** The live map part of the configuration. */
    public static class LiveMapConfig {
        private final boolean livemapButton;

        public LiveMapConfig(boolean livemapButton) {
            this.livemapButton = livemapButton;
        }

        public boolean getLivemapButton() {
            return livemapButton;
        }
    }

    /** The nearby part: the group of quick selections the nearby flyout offers. */
    public static class NearbyConfig {
        @Nullable private final QuickSelectionGroup quickSelectionGroup;

        public NearbyConfig(@Nullable QuickSelectionGroup quickSelectionGroup) {
            this.quickSelectionGroup = quickSelectionGroup;
        }

        public QuickSelectionGroup getQuickSelectionGroup() {
            return quickSelectionGroup;
        }
    }
}
