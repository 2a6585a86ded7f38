package app.core;

/** The tail of a value's toString and the steps of its hashCode, as a Kotlin data class makes them. */
public final class DataClassHelpers {
    private DataClassHelpers() {
    }

    /** Appends the last field [value] and the closing [end], and returns the whole text. */
    public static String appendLast(StringBuilder sb, int value, char end) {
        sb.append(value);
        sb.append(end);
        return sb.toString();
    }

    /** Adds the hash of [value] to the hash so far, [hash], and multiplies by [factor] for the next field. */
    public static int mixHash(int value, int hash, int factor) {
        return (hash + Integer.hashCode(value)) * factor;
    }
}
