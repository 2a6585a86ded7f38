package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public final class ParcelableSettings extends ParcelableBase {
    @NonNull
    public static final Parcelable.Creator<ParcelableSettings> CREATOR = new ParcelableSettingsCreator();
    public final int mode;
    public final boolean enabled;
    public final boolean visible;
    public final int width;
    public final int height;

    @Override
    public final void writeToParcel(@NonNull Parcel parcel, int i) {
        // Field ids 1 to 5 define the parcel layout; the reading side must use the same ids, so
        // keep them when reordering writes.
        int start = ParcelWriter.beginObject(parcel, 20293);
        ParcelWriter.writeInt(parcel, 1, this.mode);
        ParcelWriter.writeBoolean(parcel, 2, this.visible);
        ParcelWriter.writeBoolean(parcel, 3, this.enabled);
        ParcelWriter.writeInt(parcel, 4, this.width);
        ParcelWriter.writeInt(parcel, 5, this.height);
        ParcelWriter.finishObject(parcel, start);
    }

    /**
     * Width and height come before the two flags here, unlike the field order; check argument
     * order at call sites.
     */
    public ParcelableSettings(int mode, int width, int height, boolean visible, boolean enabled) {
        this.mode = mode;
        this.visible = visible;
        this.enabled = enabled;
        this.width = width;
        this.height = height;
    }
}
