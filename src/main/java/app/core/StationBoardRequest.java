/*
 * Station board request that adds to a connection request a list of possible destinations and an
 * optional board URL. It serializes to key=value lines led by type=1, and the map constructor
 * reads the same keys back. Copying is therefore a serialize-then-parse round trip. The map
 * constructor reads destinations under the keys possibleDestinations0, possibleDestinations1 and
 * so on, and stops at the first missing index.
 */
package app.core;

import androidx.annotation.NonNull;

import de.talnolor.data.Location;
import de.talnolor.proguard.Keep;
import de.talnolor.utils.ByteArrayTools;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

public final class StationBoardRequest extends ConnectionRequest {
    @NonNull
    public Location[] possibleDestinations = new Location[0];

    /** The direction stations the board is filtered by: its possible destinations. */
    public Location[] getStationFilter() {
        return possibleDestinations;
    }
    public String stboardUrl;

    public StationBoardRequest() {
    }

    public StationBoardRequest(Location location, ClockTime calendarDate, boolean departure) {
        super(location, calendarDate, departure);
    }

    public StationBoardRequest(StationBoardRequest stationBoardRequest) {
        // Copies by round-tripping through the serialized text with flags 0, so only what
        // serialize writes survives the copy.
        this(ByteArrayTools.stringToMap(stationBoardRequest.serialize(0)));
    }

    @Override
    public final String serialize(int i) {
        StringBuilder sb = new StringBuilder(2048);
        sb.append("type=");
        // The type tag 1 comes before the base request's own lines.
        sb.append(1);
        sb.append("\n");
        sb.append(super.serialize(i));
        if (this.stboardUrl != null) {
            // The URL line is left out when unset, and the map constructor then leaves the field
            // null.
            sb.append("stboardurl=" + this.stboardUrl + "\n");
        }
        return sb.toString();
    }

    @Override
    public final void restoreLocations(Map<String, Location> map) {
        super.restoreLocations(map);
        ArrayList arrayList = new ArrayList();
        int i = 0;
        // Indices are read contiguously from 0, so a gap ends the list: keys 0, 1 and 3 give two
        // destinations.
        while (map.containsKey("possibleDestinations" + i)) {
            arrayList.add(map.get("possibleDestinations" + i));
            i++;
        }
        this.possibleDestinations = (Location[]) arrayList.toArray(new Location[0]);
    }

    @Override
    public final LinkedHashMap getLocationMap(int i) {
        LinkedHashMap linkedHashMap = super.getLocationMap(i);
        // Setting bit 1024 in the flags leaves the destinations out of the map.
        if ((i & 1024) == 0) {
            int index = 0;
            Location[] locationArr = this.possibleDestinations;
            if (locationArr != null) {
                while (true) {
                    Location[] destinations = this.possibleDestinations;
                    if (index >= destinations.length) {
                        break;
                    }
                    // Null slots are skipped while the index still advances, so each destination
                    // keeps its original position in its key.
                    if (destinations[index] != null) {
                        linkedHashMap.put(KeyNames.indexed("possibleDestinations", index), this.possibleDestinations[index]);
                    }
                    index++;
                }
            }
        }
        return linkedHashMap;
    }

    @Override
    public final ProductFilter getProductFilter() {
        // Products come from the current app settings in station board scope, not from the request
        // itself.
        return ProductFilterFactory.create(((AppSettings) AppSettings.current).getProducts(), ProductFilter.Scope.STB_OPTIONS);
    }

    @Keep
    public StationBoardRequest(Map<String, String> map) {
        super.readFromMap(map);
        Vector vector = new Vector();
        // vector.size() doubles as the next index to look up, so each added location advances the
        // key.
        while (map.containsKey("possibleDestinations" + vector.size())) {
            vector.addElement(Location.deserialize(map.get("possibleDestinations" + vector.size())));
        }
        // With no destination keys the field keeps its empty-array default instead of becoming
        // null.
        if (vector.size() > 0) {
            this.possibleDestinations = new Location[vector.size()];
            vector.copyInto(this.possibleDestinations);
        }
        if (map.get("stboardurl") != null) {
            this.stboardUrl = map.get("stboardurl");
        }
    }
}
