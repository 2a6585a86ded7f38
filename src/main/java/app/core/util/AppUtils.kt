package app.core.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import core.base.utils.MainThreadRunner

/** The app helpers as the map screens call them; the UI thread is the app's AppUtils'. */
object AppUtils {
    @JvmStatic
    fun runOnUiThread(runnable: Runnable) = de.talnolor.utils.AppUtils.runOnUiThread(runnable)

    /** Whether the app lays itself out for a tablet. */
    @JvmStatic
    val isTablet: Boolean get() = MainThreadRunner.isTablet

    /** Whether the device has a network that reaches the internet. */
    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork ?: return false) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
}
