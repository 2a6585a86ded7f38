package de.talnolor.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import de.talnolor.app.MainConfig

/** The contacts permission that lets the location search offer the addresses of contacts. */
class ContactPermissionUtils private constructor() {
    companion object {
        private const val PREFS = "haf_contact_permission"
        private const val KEY_USER_CLOSED_INFO = "userClosedPermissionInfo"

        /** Whether the app still lacks the permission to read contacts. */
        @JvmStatic
        fun needsContactPermission(context: Context): Boolean =
            ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED

        /** Whether the entry asking for the permission is shown: only until the user has closed its info once. */
        @JvmStatic
        fun shouldShowContactPermissionView(): Boolean = !prefs().getBoolean(KEY_USER_CLOSED_INFO, false)

        /** Records whether the user closed the permission info; closing it hides the entry for good. */
        @JvmStatic
        fun setUserClosedPermissionInfo(closed: Boolean) {
            prefs().edit().putBoolean(KEY_USER_CLOSED_INFO, closed).apply()
        }

        private fun prefs() = MainConfig.instance.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    }
}
