/*
 * Abstract BinderStub that also implements BinderInterface, constructed with null.
 */
package app.core;

public abstract class AbstractBaseService extends BinderStub implements BinderInterface {
    public static final int DEFAULT_VALUE = 0;

    protected AbstractBaseService() {
        super(null);
    }
}
