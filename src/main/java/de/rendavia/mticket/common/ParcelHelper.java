/*
 * Puts lists into a parcel with Parcel's own list writing and reads them back, so null is written
 * and read as null.
 */
package de.rendavia.mticket.common;

import android.os.Parcel;

import java.util.List;

/** Lists in parcels: null stays null. */
public final class ParcelHelper {
    private ParcelHelper() {
    }

    public static void writeList(Parcel dest, List<?> list, int flags) {
        dest.writeList(list);
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> readList(Parcel in, ClassLoader loader) {
        // The loader rebuilds the elements; the cast to List<T> is unchecked, so a wrong T only
        // fails where an element is used.
        return (List<T>) in.readArrayList(loader);
    }
}
