/*
 * Dispatches a view click by kind, casting target to the type that kind expects. Kind 0 runs an
 * ActionScreen's action, kind 1 clears an InputScreen's input view when it exists, kind 2 opens
 * settings for location access, and other kinds erase an ErasableEditText.
 */
package app.core

import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.provider.Settings
import android.view.View
import androidx.core.location.LocationManagerCompat
import de.talnolor.ui.view.ErasableEditText
import de.talnolor.utils.AppUtils

class ClickHandler(val target: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                (target as ActionScreen).performAction()
            }
            1 -> {
                val screen = target as InputScreen
                screen.inputView?.text = null
            }
            2 -> {
                val fragment = target as LocationSearchFragment
                val ctx = fragment.requireContext()
                val lm = ctx.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                // With location services on, the app's own permission settings open; with them
                // off, the system location-source settings screen opens instead.
                if (LocationManagerCompat.isLocationEnabled(lm)) {
                    AppUtils.openSystemPermissionSettingsForApp(ctx)
                } else {
                    fragment.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                }
            }
            else -> {
                val eet = target as ErasableEditText
                // The flag is set before the text is cleared, so it is already true when the edit
                // text's change listeners run.
                eet.erased = true
                eet.editText.text = null
            }
        }
    }
}
