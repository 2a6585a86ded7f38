/*
 * One recorded call, printed by toString as name(arguments) = result. When there is an error, " !
 * " and the error's toString follow.
 */
package de.rendavia.mticket.data.debug;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/** One logged call: its level, name, arguments, result and the error it threw (or null). */
public class DebugLoggerEntry {
    /**
     * An android.util.Log priority. DebugLogger passes it to Log.println when it flushes.
     */
    private final int level;
    private final String name;
    private final JsonObject arguments;
    private final JsonPrimitive result;
    private final Throwable error;

    public DebugLoggerEntry(int level, String name, JsonObject arguments, JsonPrimitive result, Throwable error) {
        this.level = level;
        this.name = name;
        this.arguments = arguments;
        this.result = result;
        this.error = error;
    }

    @Override
    public String toString() {
        // For example, name "sync" with arguments {"force":true} and result 3 gives
        // sync({"force":true}) = 3. A null arguments object or result prints as "null".
        return name + "(" + arguments + ") = " + result + (error == null ? "" : " ! " + error);
    }

    public int getLevel() {
        return level;
    }
}
