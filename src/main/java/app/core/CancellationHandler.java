package app.core;

import kotlin.jvm.functions.Function1;

// A cancellation callback: invoke(cause) passes the cause to onCancel.
public abstract class CancellationHandler implements Function1<Object, Object> {
    public abstract void onCancel(Throwable cause);
}
