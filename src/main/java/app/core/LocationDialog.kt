package app.core

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import de.talnolor.data.Location

/**
 * A dialog that shows a location: its name as title, its further texts as message. A dialog for a
 * single location ([isSingleLocation]) shows no list of other locations.
 */
open class LocationDialog(val context: Activity, val location: Location) {
    open val isSingleLocation: Boolean
        get() = false

    fun show(): AlertDialog = AlertDialog.Builder(context)
        .setTitle(location.name)
        .setMessage(if (isSingleLocation) location.infotexts.joinToString("\n") else location.toString())
        .setPositiveButton(de.talnolor.android.R.string.haf_ok, null)
        .show()
}
