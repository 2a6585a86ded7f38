/*
 * Gson object constructor that returns a new empty TreeSet on every call, so each deserialized
 * value gets its own set.
 */
package app.core;

import com.google.gson.internal.ObjectConstructor;

import java.util.TreeSet;

public final class TreeSetFactory implements ObjectConstructor<Object> {
    @Override
    public final Object construct() {
        return new TreeSet<>();
    }
}
