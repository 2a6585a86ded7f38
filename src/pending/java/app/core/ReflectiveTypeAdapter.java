package app.core;

import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

public final class ReflectiveTypeAdapter<T> extends JsonTypeAdapter<T> {
    public final JsonTypeAdapter<T> delegate;
    public final JsonConfig2 gson;
    public final Type type;

    public ReflectiveTypeAdapter(JsonConfig2 gson, JsonTypeAdapter<T> delegate, Type type) {
        this.gson = gson;
        this.delegate = delegate;
        this.type = type;
    }

    /**
     * Reading always goes through the declared adapter; the runtime type is consulted only when
     * writing.
     */
    @Override
    public final T read(JsonInput input) {
        return this.delegate.read(input);
    }

    @Override
    public final void write(JsonOutput output, T t) {
        JsonTypeAdapter<T> adapter = this.delegate;
        // Use the value's runtime type when the declared type is not more specific
        Type runtimeType = this.type;
        // The runtime class replaces the declared type only for a non-null value declared as
        // Object, a type variable or a plain class; parameterized types keep the declared adapter.
        if (t != null && (runtimeType == Object.class || runtimeType instanceof TypeVariable || runtimeType instanceof Class)) {
            runtimeType = t.getClass();
        }
        if (runtimeType != this.type) {
            JsonTypeAdapter<?> runtimeAdapter = this.gson.getAdapter(TypeToken3.get(runtimeType));
            // A reflective adapter for the runtime type never overrides a non-reflective declared
            // adapter, so a registered custom adapter still wins.
            if ((runtimeAdapter instanceof BoundFieldAdapterFactory.Adapter) && !(this.delegate instanceof BoundFieldAdapterFactory.Adapter)) {
                runtimeAdapter = this.delegate;
            }
            adapter = (JsonTypeAdapter<T>) runtimeAdapter;
        }
        adapter.write(output, t);
    }
}
