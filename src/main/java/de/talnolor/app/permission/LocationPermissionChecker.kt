package de.talnolor.app.permission

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/** Tells whether the app may use the device's location. */
class LocationPermissionChecker(val context: Context) {

    /** The permissions the app asks for to use the location: precise and approximate. */
    val permissions: Array<String> = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION,
    )

    /** Whether the user allowed both precise and approximate location. */
    fun areAllPermissionsGranted(): Boolean = permissions.all { isGranted(it) }

    /** Whether the user allowed at least approximate location. */
    fun isAnyPermissionGranted(): Boolean = permissions.any { isGranted(it) }

    private fun isGranted(permission: String) =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
}
