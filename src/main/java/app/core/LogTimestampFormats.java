/*
 * Holds the MODE_DEFAULT constant 0 and builds two ROOT-locale timestamp formats when the class
 * loads.
 */
package app.core;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class LogTimestampFormats {
    public static final int MODE_DEFAULT = 0;

    static {
        new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.ROOT);
        new SimpleDateFormat("MM-dd HH:mm:ss", Locale.ROOT);
    }
}
