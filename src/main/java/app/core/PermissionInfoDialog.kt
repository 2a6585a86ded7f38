package app.core

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import de.talnolor.android.R

/**
 * Tells the user what access to the contacts brings to the location search and that it can be
 * allowed in the app's settings at any time.
 */
class PermissionInfoDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        return AlertDialog.Builder(context)
            .setTitle(R.string.haf_positioning_contacts_info_title)
            .setMessage(R.string.haf_positioning_contacts_info_message)
            .setPositiveButton(R.string.haf_ok, null)
            .setNeutralButton(R.string.haf_positioning_open_settings) { _, _ ->
                startActivity(
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
                )
            }
            .create()
    }
}
