/*
 * Parcelable value holding a mode, two flags and a size, written in the SafeParcel format. In that
 * format each field carries a numeric id inside a length-prefixed header, and reading back is left
 * to the CREATOR.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class ParcelableSettings extends SimpleParcelable {
    @NonNull
    public static final Parcelable.Creator<ParcelableSettings> CREATOR = new ParcelableSettingsCreator();
    public final int mode;
    public final boolean enabled;
    public final boolean visible;
    public final int width;
    public final int height;

    @Override
    public final void writeToParcel(@NonNull Parcel parcel, int i) {
        // The header start is kept so finishObjectHeader can fill in the total length once every
        // field is written.
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, this.mode);
        // Field ids are 1 mode, 2 visible, 3 enabled, 4 width and 5 height; the creator must read
        // the same ids, so they must stay fixed.
        SafeParcelWriter.writeBoolean(parcel, 2, this.visible);
        SafeParcelWriter.writeBoolean(parcel, 3, this.enabled);
        SafeParcelWriter.writeInt(parcel, 4, this.width);
        SafeParcelWriter.writeInt(parcel, 5, this.height);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }

    public ParcelableSettings(int mode, int width, int height, boolean visible, boolean enabled) {
        this.mode = mode;
        this.visible = visible;
        this.enabled = enabled;
        this.width = width;
        this.height = height;
    }
}
