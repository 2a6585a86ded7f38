package app.core.data;

import androidx.annotation.Nullable;

import de.talnolor.data.Location;

/** One location of a nearby result with the icon and event group it is shown with. */
public class NearbyEntry {
    private final Location location;
    @Nullable private final String iconName;
    @Nullable public String groupId;

    public NearbyEntry(Location location, @Nullable String iconName, @Nullable String groupId) {
        this.location = location;
        this.iconName = iconName;
        this.groupId = groupId;
    }

    public Location getLocation() {
        return location;
    }

    public String getIconName() {
        return iconName;
    }
}
