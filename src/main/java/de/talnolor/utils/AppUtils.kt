package de.talnolor.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.telephony.TelephonyManager
import android.view.View
import android.view.inputmethod.InputMethodManager
import de.talnolor.app.MainConfig

object AppUtils {
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /** Runs [runnable] at once on the main thread, or posts it there from any other thread. */
    @JvmStatic
    fun runOnUiThread(runnable: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run() else mainHandler.post(runnable)
    }

    /** Whether the app is a debuggable build. */
    @JvmStatic
    fun isDebug(): Boolean =
        (MainConfig.instance.context.applicationInfo.flags and android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0

    /** Whether the layout runs right to left, as for Arabic or Hebrew. */
    @JvmStatic
    fun isRtl(context: Context): Boolean =
        context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL

    /** Whether the device can send text messages: it has telephony and a SIM that is ready. */
    @JvmStatic
    fun isSMSAvailable(context: Context?): Boolean {
        if (context == null || !context.packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) return false
        val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        return telephony != null && telephony.simState == TelephonyManager.SIM_STATE_READY
    }

    /** Opens the dialer with [phoneNumber]; false when no app can dial. */
    @JvmStatic
    fun dialPhoneNumber(context: Context, phoneNumber: String): Boolean {
        val intent = Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNumber, null))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return try {
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }

    // OnClickDispatcher: an SMS to an emergency contact (kind 2)
    /** Opens the SMS app from [fragment] with [text] to [phoneNumber]; false when no app sends SMS. */
    @JvmStatic
    fun sendSMS(fragment: androidx.fragment.app.Fragment, text: String, phoneNumber: String): Boolean {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + Uri.encode(phoneNumber))).putExtra("sms_body", text)
        return try {
            fragment.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }

    /** Opens the system settings page of this app, where its permissions are granted. */
    @JvmStatic
    fun openSystemPermissionSettingsForApp(context: Context?) {
        context ?: return
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            context.startActivity(Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    /** Hides the soft keyboard shown for [view]'s window. */
    @JvmStatic
    fun hideKeyboard(context: Context, view: View?) {
        view ?: return
        val manager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        manager?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** Focuses [view] and shows the soft keyboard for it. */
    @JvmStatic
    fun showKeyboard(view: View) {
        view.requestFocus()
        val manager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        manager?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /** The version of the journey-planner interface the server speaks (config HCI_VERSION). */
    /** RouteLoadTask: the interface version as sent (config HCI_VERSION). */
    @JvmStatic
    fun getHciVersion(): String = MainConfig.instance.getString("HCI_VERSION", "1.0")

    @JvmStatic
    fun getHciVersionCode(): Double =
        MainConfig.instance.getString("HCI_VERSION", "1.0").toDoubleOrNull() ?: 1.0

    /** Whether the device has a network with internet access now, whatever the app's own offline mode. */
    @JvmStatic
    fun isDeviceOnline(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return false
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
}
