/*
 * Parcelable identity for a connection, made of an int index and an optional checksum string. It
 * is written as a safe-parcel object with fields 1 and 2, and IntStringParcelCreator reads it
 * back. Two keys are equal when both the index and the checksum match, and two null checksums
 * count as equal.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class ConnectionKey
    extends SimpleParcelable
{
    @NonNull
    public static final Parcelable.Creator<ConnectionKey> CREATOR = new IntStringParcelCreator();

    public final int refConInd;

    @Nullable
    public final String connectionChecksum;

    @Override
    @NonNull
    public final
    String toString()
    {
        // Gives, for example, "3:abc", or "3:null" when the checksum is null.
        String sb = this.refConInd + ":" + this.connectionChecksum;
        return sb;
    }

    public ConnectionKey(int refConInd, @Nullable String connectionChecksum)
    {
        this.refConInd = refConInd;
        this.connectionChecksum = connectionChecksum;
    }

    @Override
    public final boolean equals(@Nullable Object o)
    {
        if (o == this)
            return true;

        if (!(o instanceof ConnectionKey))
            return false;

        ConnectionKey other = (ConnectionKey) o;

        return (other.refConInd == this.refConInd && Objects.equal(other.connectionChecksum, this.connectionChecksum));
    }

    @Override
    public final int hashCode()
    {
        // Hashing only the index keeps equal keys hashing alike, because equals requires equal
        // indexes. Keys that differ only by checksum share a hash.
        return this.refConInd;
    }

    @Override
    public final void writeToParcel(@NonNull Parcel out, int flags)
    {
        // Field numbers 1 and 2 and the header must match what IntStringParcelCreator reads back.
        int i = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeInt(out, 1, this.refConInd);
        SafeParcelWriter.writeString(out, 2, this.connectionChecksum, false);
        SafeParcelWriter.finishObjectHeader(out, i);
    }
}
