package de.rendavia.mticket.common;

import android.content.Context;

/** The time the shop's cart counts with: the server's time where it is known. */
public final class TimeHelper {
    private TimeHelper() {
    }

    public static long getCurrentTime(Context context) {
        return TimeUtils.getServerTime(context);
    }
}
