/*
 * Picks one of two messages by whether the device reports location as switched on. It shows that
 * message as an alert dialog when a running activity can be reached from the context, or otherwise
 * as a long toast. Only the switched-off case offers a button that opens the system location
 * settings.
 */
package app.core

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.location.LocationManager
import android.provider.Settings
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.location.LocationManagerCompat
import de.talnolor.android.R

/** Dialogs about the device's location service. */
object LocationServiceDialogs {

    /** The object itself, for Java callers. */
    @JvmField
    val instance: LocationServiceDialogs = this

    /**
     * Tells the user that the position is unavailable: with location switched off, offers the
     * location settings. Without an activity behind [context] a toast says it instead.
     */
    fun showLocationServiceErrorDialog(context: Context) {
        // A missing LocationManager counts as switched-off location, so the settings button is
        // still offered.
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
        val switchedOff = locationManager == null || !LocationManagerCompat.isLocationEnabled(locationManager)
        val message = if (switchedOff) R.string.haf_positioning_service_off_message else R.string.haf_positioning_service_error_message
        val activity = context.findActivity()
        // A finishing activity cannot host a dialog, so it falls back to the toast, as a context
        // without an activity does.
        if (activity == null || activity.isFinishing) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show()
            return
        }
        val builder = AlertDialog.Builder(activity)
            .setTitle(R.string.haf_positioning_service_error_title)
            .setMessage(message)
        if (switchedOff) {
            builder.setPositiveButton(R.string.haf_positioning_open_settings) { _, _ ->
                activity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            }
            builder.setNegativeButton(R.string.haf_positioning_cancel, null)
        } else {
            builder.setPositiveButton(R.string.haf_ok, null)
        }
        builder.show()
    }

    /**
     * Unwraps ContextWrapper layers one base context at a time until an Activity is found; a
     * wrapper with a null base, or any other context, yields null.
     */
    private tailrec fun Context.findActivity(): Activity? = when (this) {
        is Activity -> this
        is ContextWrapper -> baseContext?.findActivity()
        else -> null
    }
}
