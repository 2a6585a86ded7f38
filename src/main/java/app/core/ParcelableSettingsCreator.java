/*
 * Rebuilds ParcelableSettings from a parcel in the SafeParcel format. The object header gives the
 * end position of the object's data. The loop then reads one field header at a time, and its id
 * picks which of the five values to read, in whatever order the fields arrive.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ParcelableSettingsCreator implements Parcelable.Creator<ParcelableSettings> {
    @Override
    public final ParcelableSettings createFromParcel(Parcel parcel) {
        // Reads the field ids ParcelableSettings writes; unknown ids are skipped.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // A field missing from the parcel keeps its default here, 0 or false.
        int mode = 0;
        boolean visible = false;
        boolean enabled = false;
        int width = 0;
        int height = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    mode = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    visible = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 3:
                    enabled = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 4:
                    width = SafeParcelReader.readInt(parcel, header);
                    break;
                case 5:
                    height = SafeParcelReader.readInt(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Checks that reading stopped exactly at the end taken from the header, so a field that
        // ran past it raises an error instead of being read quietly.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // The constructor takes width and height before the two flags, which differs from the
        // field-id order.
        return new ParcelableSettings(mode, width, height, visible, enabled);
    }

    @Override
    public final ParcelableSettings[] newArray(int size) {
        // Every element of the new array starts as null.
        return new ParcelableSettings[size];
    }
}
