/*
 * A dialog fragment that shows a titled alert with only an OK button; the button has no listener,
 * so tapping it just closes the dialog.
 */
package app.core

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import de.talnolor.spf.R

/** The options of a push subscription. */
class SubscribeOptionsDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext()).setTitle(R.string.haf_push_target).setPositiveButton(android.R.string.ok, null).create()
}
