package app.core.maps.data;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

/** The JSON type of the offline paths of [paths]: names to paths. */
public class OfflinePathsType {
    public final OfflineMapPaths paths;
    public final Type type = new TypeToken<Map<String, String>>() { }.getType();

    public OfflinePathsType(OfflineMapPaths paths) {
        this.paths = paths;
    }
}
