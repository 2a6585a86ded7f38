/*
 * Gson factory that serves every enum type through EnumAdapters.EnumAdapter. It returns null for
 * any other type, so Gson moves on to its next factory.
 */
package app.core;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

public final class EnumTypeAdapterFactory
        implements TypeAdapterFactory {
    @Override
    public final <T> TypeAdapter<T> create(final Gson gson, final TypeToken<T> typeToken) {
        Class<? super T> rawType = typeToken.getRawType();
        if (Enum.class.isAssignableFrom(rawType) && rawType != Enum.class) {
            // Enum constants with bodies are subclasses whose isEnum is false, so the declared
            // enum, their superclass, is used instead.
            Class enumType = !rawType.isEnum() ? rawType.getSuperclass() : rawType;
            return new EnumAdapters.EnumAdapter<>(enumType);
        }
        return null;
    }
}
