package app.core

import android.content.Context
import android.util.Log
import de.talnolor.utils.AppUtils

object AppSettingsUtils {
    /**
     * Sends the user to this app's page of the system settings, where [permission] (once refused
     * for good) can be granted.
     */
    @JvmStatic
    fun openSystemPermission(context: Context?, permission: String) {
        Log.d("AppSettingsUtils", "Opening the app settings for $permission")
        AppUtils.openSystemPermissionSettingsForApp(context)
    }
}
