/*
 * Function object that builds a new LocationPermissionChecker from the owner's context on each
 * invocation.
 */
package app.core

import de.talnolor.app.permission.LocationPermissionChecker

class LocationPermissionCheckerProvider(private val owner: ConnectionRequestViewModel) : () -> Any? {
    override fun invoke(): Any? = LocationPermissionChecker(owner.context)
}
