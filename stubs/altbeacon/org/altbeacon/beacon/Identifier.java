/*
 * Stands in for the AltBeacon library's Identifier (org.altbeacon:android-beacon-library, which no
 * registry here serves): one part of a beacon's id, a UUID or a number. Only what the campaigns SDK calls.
 */
package org.altbeacon.beacon;

public class Identifier {
    private final String value;

    private Identifier(String value) {
        this.value = value;
    }

    /** A UUID ("2f234454-…") or a decimal number. */
    public static Identifier parse(String value) {
        return new Identifier(value.trim().toLowerCase());
    }

    public static Identifier fromInt(int value) {
        return new Identifier(Integer.toString(value));
    }

    /** The number this identifier holds; a UUID is no number. */
    public int toInt() {
        return Integer.parseInt(value);
    }

    @Override
    public String toString() {
        return value;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Identifier && ((Identifier) other).value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
