/*
 * Shared time value whose timestamp and time zone are both always null.
 */
package app.core;

import androidx.annotation.Nullable;

import java.util.TimeZone;

public final class EmptyTimeHolder
{
    @Nullable
    public final Long timestamp = null;

    @Nullable
    public final TimeZone timeZone = null;

    public static final EmptyTimeHolder INSTANCE = new EmptyTimeHolder();
    
    public EmptyTimeHolder()
    {
    }
}
