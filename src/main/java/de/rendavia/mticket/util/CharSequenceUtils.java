/*
 * Checks a CharSequence for text; null counts as empty.
 */
package de.rendavia.mticket.util;

public final class CharSequenceUtils {
    private CharSequenceUtils() {
    }

    public static boolean isNotEmpty(CharSequence text) {
        return text != null && text.length() > 0;
    }
}
