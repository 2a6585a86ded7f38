/*
 * Map line cap of type 2, the round cap, shown as "[RoundCap]" in its string form.
 */
package app.core;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.Cap;

public final class RoundCapStyle
    extends Cap
{
    public RoundCapStyle()
    {
        super(2);
    }

    @Override
    @NonNull
    public String toString()
    {
        return "[RoundCap]";
    }
}
