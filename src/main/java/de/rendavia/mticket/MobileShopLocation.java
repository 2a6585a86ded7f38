/*
 * Carries a place through intents and saved state as a Parcelable. writeToParcel and CREATOR must
 * handle the four fields in the same order.
 */
package de.rendavia.mticket;

import android.os.Parcel;
import android.os.Parcelable;

/** A place handed to the shop by the host app's location picker (TickeosLibrary.LOCATION): id, name, position. */
public class MobileShopLocation implements Parcelable {
    public static final Creator<MobileShopLocation> CREATOR = new Creator<MobileShopLocation>() {
        @Override
        public MobileShopLocation createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the reads run id, name, latitude,
            // longitude, matching writeToParcel. Reordering either side swaps the fields silently.
            return new MobileShopLocation(in.readString(), in.readString(), in.readDouble(), in.readDouble());
        }

        @Override
        public MobileShopLocation[] newArray(int size) {
            // An array of nulls that the framework fills in.
            return new MobileShopLocation[size];
        }
    };
    private final String id;
    private final String name;
    private final double latitude;
    private final double longitude;

    public MobileShopLocation(String id, String name, double latitude, double longitude) {
        this.id = id;
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Either string may be null: writeString accepts null and readString gives it back.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }
}
