/*
 * Tells whether a list is null or has no elements.
 */
package de.rendavia.mticket.common;

import java.util.List;

public final class CollectionHelper {
    private CollectionHelper() {
    }

    public static boolean isNullOrEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
