/*
 * Maps the constants of an enum class to and from JSON strings with three lookup tables that the
 * constructor fills once, by reflection. Reading tries the serialized names and alternates first
 * and then each constant's toString().
 */
package app.core;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class EnumAdapters {
    /**
     * Writes a constant as its name, or as the name its @SerializedName gives, and reads it back
     * from that name, one of the annotation's alternates or its toString(). Anything else reads as
     * null.
     */
    public static final class EnumAdapter<T extends Enum<T>> extends TypeAdapter<T> {
        /**
         * Keys are the serialized names and alternates. The other two maps hold the toString()
         * fallback for reading and the name used for writing.
         */
        private final Map<String, T> nameToConstant = new HashMap<>();
        private final Map<String, T> stringToConstant = new HashMap<>();
        private final Map<T, String> constantToName = new HashMap<>();

        public EnumAdapter(Class<T> enumType) {
            for (T constant : enumType.getEnumConstants()) {
                String name = constant.name();
                SerializedName annotation;
                try {
                    // Every enum constant is a public field named after the constant, so this
                    // lookup cannot miss.
                    annotation = enumType.getField(name).getAnnotation(SerializedName.class);
                } catch (NoSuchFieldException e) {
                    throw new AssertionError(e);
                }
                if (annotation != null) {
                    name = annotation.value();
                    for (String alternate : annotation.alternate()) {
                        nameToConstant.put(alternate, constant);
                    }
                }
                // On a duplicate key, a later constant's entry replaces an earlier one's.
                nameToConstant.put(name, constant);
                stringToConstant.put(constant.toString(), constant);
                constantToName.put(constant, name);
            }
        }

        @Override
        public T read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            // JsonReader also returns a number token as its text, so 1 is looked up as "1".
            String key = in.nextString();
            T constant = nameToConstant.get(key);
            return constant != null ? constant : stringToConstant.get(key);
        }

        @Override
        public void write(JsonWriter out, T value) throws IOException {
            // A null value writes JSON null.
            out.value(value == null ? null : constantToName.get(value));
        }
    }
}
