/*
 * Holds one shared Gson for the whole shop. Both the static methods and the singleton's instance
 * methods use it, so all JSON goes through the same default settings.
 */
package de.rendavia.mticket.common;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The shop's JSON (Gson). */
public final class JsonHelper {
    private static final JsonHelper INSTANCE = new JsonHelper();
    private static final Gson GSON = new Gson();

    private JsonHelper() {
    }

    public static JsonHelper getInstance() {
        return INSTANCE;
    }

    public static Gson getGson() {
        return GSON;
    }

    /** The element as an object; anything else (null included) gives null. */
    public static JsonObject toJsonObject(JsonElement element) {
        // Callers get null both for a missing element and for one that is an array or a primitive.
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
    }

    public String toJson(Object object) {
        return GSON.toJson(object);
    }

    public <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
