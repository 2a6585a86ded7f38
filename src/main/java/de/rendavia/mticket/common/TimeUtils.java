package de.rendavia.mticket.common;

import android.content.Context;

/**
 * The server's time: the device's clock corrected by the offset the last sync answer gave (its "server_time"),
 * so ticket validities are judged by the server's clock.
 */
public final class TimeUtils {
    private static volatile long serverOffset;

    private TimeUtils() {
    }

    public static void setServerTime(long serverTime) {
        serverOffset = serverTime - System.currentTimeMillis();
    }

    public static long getServerTime(Context context) {
        return System.currentTimeMillis() + serverOffset;
    }
}
