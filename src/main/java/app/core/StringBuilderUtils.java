package app.core;

public final class StringBuilderUtils {
    private StringBuilderUtils() {
    }

    /** Appends [text] and [suffix] to [builder] and returns the whole. */
    public static String appendToString(StringBuilder builder, CharSequence text, String suffix) {
        return builder.append(text).append(suffix).toString();
    }
}
