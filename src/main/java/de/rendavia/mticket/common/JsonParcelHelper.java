package de.rendavia.mticket.common;

import android.os.Parcel;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/** Writes a JSON value into a parcel as its text (null as null) and reads it back. */
public final class JsonParcelHelper {
    private JsonParcelHelper() {
    }

    public static void write(JsonElement element, Parcel dest) {
        dest.writeString(element == null ? null : element.toString());
    }

    public static JsonElement read(Parcel in) {
        String text = in.readString();
        return text == null ? null : JsonParser.parseString(text);
    }
}
