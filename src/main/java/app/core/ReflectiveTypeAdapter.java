/*
 * Gson adapter that reads with a fixed delegate. When writing, it may switch to the adapter for
 * the value's runtime type, so subclass fields are written too. A reflective runtime adapter never
 * replaces a custom delegate.
 */
package app.core;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.ReflectiveTypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

public final class ReflectiveTypeAdapter<T> extends TypeAdapter<T> {
    public final TypeAdapter<T> delegate;
    public final Gson gson;
    public final Type type;

    public ReflectiveTypeAdapter(Gson gson, TypeAdapter<T> delegate, Type type) {
        this.gson = gson;
        this.delegate = delegate;
        this.type = type;
    }

    @Override
    public final T read(JsonReader input) throws IOException {
        return this.delegate.read(input);
    }

    @Override
    public final void write(JsonWriter output, T t) throws IOException {
        TypeAdapter<T> adapter = this.delegate;
        // Use the value's runtime type when the declared type is not more specific
        Type runtimeType = this.type;
        // The runtime class is only used for non-null values whose declared type is Object, a type
        // variable or a plain class; a parameterized declared type is kept as it is.
        if (t != null && (runtimeType == Object.class || runtimeType instanceof TypeVariable || runtimeType instanceof Class)) {
            runtimeType = t.getClass();
        }
        if (runtimeType != this.type) {
            TypeAdapter<?> runtimeAdapter = this.gson.getAdapter(TypeToken.get(runtimeType));
            // Example: with declared type Animal handled by a custom adapter and a Dog value with
            // only a reflective adapter, the custom Animal adapter is kept. If both adapters are
            // reflective, the Dog adapter writes the value so Dog's fields appear.
            if ((runtimeAdapter instanceof ReflectiveTypeAdapterFactory.Adapter) && !(this.delegate instanceof ReflectiveTypeAdapterFactory.Adapter)) {
                runtimeAdapter = this.delegate;
            }
            adapter = (TypeAdapter<T>) runtimeAdapter;
        }
        adapter.write(output, t);
    }
}
