/*
 * Thin wrappers over android.util.Log with the same levels. Both stackTrace forms log at error
 * level with the throwable attached.
 */
package de.rendavia.mticket.common;

import android.util.Log;

/** The shop's log. */
public final class LogCat {
    private LogCat() {
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void stackTrace(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    public static void stackTrace(String tag, Throwable t) {
        // Without a message, the throwable's toString serves as the message.
        Log.e(tag, t.toString(), t);
    }
}
