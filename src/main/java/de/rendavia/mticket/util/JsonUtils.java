package de.rendavia.mticket.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.rendavia.mticket.common.JsonHelper;
import de.rendavia.mticket.model.FieldValues;

import java.util.LinkedHashMap;
import java.util.Map;

/** Small JSON helpers of the shop. */
public final class JsonUtils {
    private JsonUtils() {
    }

    public static Gson getGson() {
        return JsonHelper.getGson();
    }

    /** The members of a JSON object as form values: plain values as their text, others as their JSON. */
    public static FieldValues toFieldValues(JsonElement element) {
        Map<String, String> values = new LinkedHashMap<>();
        if (element != null && element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                JsonElement value = entry.getValue();
                if (value == null || value.isJsonNull()) {
                    continue;
                }
                values.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        }
        return new FieldValues(values);
    }

    public static FieldValues toFieldValues(JsonObject object) {
        return toFieldValues((JsonElement) object);
    }

    /** True for a missing or null element, an empty string, or an empty object or array. */
    public static boolean isNullOrEmpty(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return true;
        }
        if (element.isJsonPrimitive()) {
            return element.getAsJsonPrimitive().isString() && element.getAsString().isEmpty();
        }
        if (element.isJsonArray()) {
            return element.getAsJsonArray().size() == 0;
        }
        return element.getAsJsonObject().size() == 0;
    }
}
