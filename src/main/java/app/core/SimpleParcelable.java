/*
 * Parcelable base whose describeContents returns 0, declaring no special contents such as file
 * descriptors.
 */
package app.core;

import android.os.Parcelable;

public abstract class SimpleParcelable implements Parcelable {
    @Override
    public final int describeContents() {
        return 0;
    }
}
