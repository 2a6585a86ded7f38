/*
 * Formats with the German locale, so "%.2f" with 2.5 gives "2,50".
 */
package de.rendavia.mticket.common;

import java.util.Locale;

public final class TextFormat {
    private TextFormat() {
    }

    public static String format(String format, Object... args) {
        return String.format(Locale.GERMANY, format, args);
    }
}
