package de.talnolor.utils

import android.Manifest
import android.os.Build

/** Reads the answers of permission requests. */
object PermissionUtils {
    /** Whether notifications may be shown: granted in [permissions], or not asked for before Android 13. */
    @JvmStatic
    fun hasNotificationPermission(permissions: Map<String, Boolean>?): Boolean =
        permissions?.get(Manifest.permission.POST_NOTIFICATIONS) ?: (Build.VERSION.SDK_INT < 33)
}
