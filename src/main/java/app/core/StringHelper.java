package app.core;

public final class StringHelper {
    private StringHelper() {
    }

    /** A builder holding both strings, to append more to. */
    public static StringBuilder concat(String first, String second) {
        return new StringBuilder(first == null ? "" : first).append(second);
    }
}
