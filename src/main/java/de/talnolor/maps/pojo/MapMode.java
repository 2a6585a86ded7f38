package de.talnolor.maps.pojo;

import androidx.annotation.NonNull;

/** A way a map shows its content: the system's map, its satellite view, a list, or an overlay named by its id. */
public class MapMode {
    @NonNull private final String id;
    private final Boolean systemModeMap;
    private final Boolean systemModeSatellite;
    private final Boolean systemModeList;

    public MapMode(@NonNull String id, Boolean systemModeMap, Boolean systemModeSatellite, Boolean systemModeList) {
        this.id = id;
        this.systemModeMap = systemModeMap;
        this.systemModeSatellite = systemModeSatellite;
        this.systemModeList = systemModeList;
    }

    @NonNull
    public String getId() {
        return id;
    }

    public Boolean getSystemModeMap() {
        return systemModeMap;
    }

    public Boolean getSystemModeSatellite() {
        return systemModeSatellite;
    }

    public Boolean getSystemModeList() {
        return systemModeList;
    }
}
