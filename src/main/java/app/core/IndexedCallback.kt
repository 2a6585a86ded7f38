package app.core

import de.talnolor.positioning.ILocationServiceListener

/**
 * What a location request does when it cannot start for lack of permission: it tells the
 * listener PERMISSION_DENIED. [index] names the caller that asked (6: the current-position resolver).
 */
class IndexedCallback(val index: Int) {
    fun onPermissionMissing(listener: ILocationServiceListener) =
        listener.onError(ILocationServiceListener.ErrorType.PERMISSION_DENIED)
}
