/*
 * Gson object constructor that creates instances by calling a stored no-argument constructor
 * reflectively. It turns each reflective failure into a RuntimeException that names the
 * constructor.
 */
package app.core;

import com.google.gson.internal.ObjectConstructor;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public final class ReflectionConstructor implements ObjectConstructor<Object> {
    public final Constructor<?> constructor;

    public ReflectionConstructor(Constructor<?> constructor) {
        this.constructor = constructor;
    }

    @Override
    public final Object construct() {
        try {
            // An empty argument array means the stored constructor must take no parameters.
            return this.constructor.newInstance(new Object[0]);
        } catch (InstantiationException e) {
            throw new RuntimeException(MiscUtilsKt.newStringBuilder("Failed to invoke ").append(this.constructor).append(" with no args").toString(), e);
        } catch (InvocationTargetException e) {
            // The target exception becomes the cause, so the constructor's own failure is reported
            // instead of the reflection wrapper.
            throw new RuntimeException(MiscUtilsKt.newStringBuilder("Failed to invoke ").append(this.constructor).append(" with no args").toString(), e.getTargetException());
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Unexpected IllegalAccessException occurred (Gson 2.9.1). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.", e);
        }
    }
}
