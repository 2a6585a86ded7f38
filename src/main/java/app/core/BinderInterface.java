package app.core;

import android.os.IInterface;

/** The binder interface a service stub of the app implements. */
public interface BinderInterface extends IInterface {
}
