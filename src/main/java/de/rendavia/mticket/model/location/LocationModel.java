/*
 * Carries a location's id, name and latitude/longitude through Android parcels, and gives gson a
 * list type for reading several at once.
 */
package de.rendavia.mticket.model.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/** A place a product's location field holds (a station): its id, name and position, as the backend sends it. */
public class LocationModel implements Parcelable {
    /**
     * The TypeToken keeps the element type that a raw List class would lose, so gson builds
     * LocationModel objects rather than maps.
     */
    public static final Type LIST_TYPE = new TypeToken<List<LocationModel>>() { }.getType();
    public static final Creator<LocationModel> CREATOR = new Creator<LocationModel>() {
        @Override
        public LocationModel createFromParcel(Parcel in) {
            // Reads in the order writeToParcel writes (id, name, lat, lon); Java evaluates
            // arguments left to right, so this call order is the read order.
            return new LocationModel(in.readString(), in.readString(), in.readDouble(), in.readDouble());
        }

        @Override
        public LocationModel[] newArray(int size) {
            return new LocationModel[size];
        }
    };
    private final String id;
    private final String name;
    private final double lat;
    private final double lon;

    public LocationModel(String id, String name, double lat, double lon) {
        this.id = id;
        this.name = name;
        this.lat = lat;
        this.lon = lon;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any change to this order must be made in createFromParcel too, or values come back in
        // the wrong fields.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeDouble(lat);
        dest.writeDouble(lon);
    }
}
