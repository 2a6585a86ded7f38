package app.core;

/** Starts the text of a value's toString. */
public final class TextBuilders {
    private TextBuilders() {
    }

    /** A builder that begins with [prefix]. */
    public static StringBuilder start(String prefix) {
        StringBuilder sb = new StringBuilder();
        sb.append(prefix);
        return sb;
    }
}
