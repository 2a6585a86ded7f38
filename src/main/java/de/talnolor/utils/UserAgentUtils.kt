package de.talnolor.utils

import android.content.Context
import android.os.Build

/** The app's HTTP user agent: its package and version, and the device's Android version. */
object UserAgentUtils {
    @JvmStatic
    fun getUserAgent(context: Context): String {
        val version = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: Exception) {
            null
        }
        return "${context.packageName}/${version ?: "0"} (Android ${Build.VERSION.RELEASE})"
    }
}
