/*
 * Creates instances by invoking a stored reflective method on a stored target, passing the
 * requested class as the argument, after checkInstantiable has checked that class.
 */
package app.core;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReflectiveResultInvoker
    extends ValueDecoder
{
    public final Object target;
    public final Method method;

    public ReflectiveResultInvoker(Method method, Object target)
    {
        super();

        this.method = method;
        this.target = target;
    }

    @Override
    public final <T> T newInstance(Class<T> role)
            throws IllegalAccessException, InvocationTargetException {
        checkInstantiable(role);
        return (T) this.method.invoke(this.target, role);
    }
}
