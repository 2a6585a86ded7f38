package app.core;

public final class StringHelper {
    private StringHelper() {
    }

    /** A builder holding both strings, to append more to. */
    public static StringBuilder concat(String first, String second) {
        return new StringBuilder(first == null ? "" : first).append(second);
    }

    /** A builder holding the string and the number after it. */
    public static StringBuilder append(String first, int second) {
        return concat(first, String.valueOf(second));
    }
}
