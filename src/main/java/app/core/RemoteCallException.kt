package app.core

import android.os.RemoteException

/** A failed call to a remote service, rethrown unchecked. */
class RemoteCallException(cause: RemoteException) : RuntimeException(cause)
