/*
 * Holds a map rectangle as four inclusive micro-degree bounds, which MapAreaUtils tests points
 * against, and reads one from a comma-separated setting.
 */
package app.core.maps.data;

import androidx.annotation.Nullable;

/** A rectangle on the map in micro-degrees. */
public class MapBoundingBox {
    public final int minLatitude;
    public final int maxLatitude;
    public final int minLongitude;
    public final int maxLongitude;

    /**
     * Corners may come in either order: (5, 9, 2, 1) gives latitudes 2 to 5 and longitudes 1 to 9.
     */
    public MapBoundingBox(int lat1, int lon1, int lat2, int lon2) {
        minLatitude = Math.min(lat1, lat2);
        maxLatitude = Math.max(lat1, lat2);
        minLongitude = Math.min(lon1, lon2);
        maxLongitude = Math.max(lon1, lon2);
    }

    /** The box of "lat1,lon1,lat2,lon2", or null when [text] is empty or not four numbers. */
    @Nullable
    public static MapBoundingBox parse(@Nullable String text) {
        if (text == null) {
            return null;
        }
        String[] parts = text.split(",");
        // Fewer or more than four parts, as in "1,2,3", give no box.
        if (parts.length != 4) {
            return null;
        }
        try {
            // Trimming allows spaces after commas; a decimal part such as "1.5" throws and gives
            // null.
            return new MapBoundingBox(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
                    Integer.parseInt(parts[2].trim()), Integer.parseInt(parts[3].trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
