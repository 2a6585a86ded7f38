package app.core;

import androidx.annotation.NonNull;

public final class RoundCapStyle
    extends CapStyle
{
    public RoundCapStyle()
    {
        // Cap style code 2 with both optional arguments null.
        super(2, null, null);
    }

    @Override
    @NonNull
    public String toString()
    {
        // Fixed text, since a round cap holds no state.
        return "[RoundCap]";
    }
}
