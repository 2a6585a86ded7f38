package app.core.data;

import java.util.ArrayList;
import java.util.List;

import de.talnolor.data.Location;

/** The locations found near a point, and the entries that tell how to show them. */
public class NearbyResult {
    private final List<Location> locations;
    private final List<NearbyEntry> entries;

    public NearbyResult(List<Location> locations, List<NearbyEntry> entries) {
        this.locations = locations;
        this.entries = entries;
    }

    public List<Location> getLocations() {
        return locations;
    }

    public List<NearbyEntry> getEntries() {
        return entries != null ? entries : new ArrayList<NearbyEntry>();
    }
}
