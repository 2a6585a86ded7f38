package app.core.maps.data;

import androidx.annotation.Nullable;

import java.util.Map;

/** Where the offline maps lie: a path for each map name, as the offline settings keep them. */
public class OfflineMapPaths {
    private static final OfflineMapPaths INSTANCE = new OfflineMapPaths();

    @Nullable public Map<String, String> paths;

    public static OfflineMapPaths getInstance() {
        return INSTANCE;
    }
}
