/*
 * Shows a title and a message in an alert dialog. newInstance puts both into the fragment's
 * arguments bundle, and onCreateDialog reads them back from there, so the dialog can be rebuilt
 * when the fragment is recreated.
 */
package app.core

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/** A dialog that shows a title and a message from its arguments; its button dismisses it. */
class InfoDialog : DialogFragment() {

    /**
     * The positive button has a null listener, so tapping it does nothing beyond the dialog's own
     * dismiss.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = AlertDialog.Builder(requireContext())
        .setTitle(requireArguments().getString(ARG_TITLE))
        .setMessage(requireArguments().getString(ARG_MESSAGE))
        .setPositiveButton(de.talnolor.android.R.string.haf_ok, null)
        .create()

    companion object {
        private const val ARG_TITLE = "InfoDialog.title"
        private const val ARG_MESSAGE = "InfoDialog.message"

        @JvmStatic
        fun newInstance(title: String?, message: String?) = InfoDialog().apply {
            arguments = Bundle().apply {
                putString(ARG_TITLE, title)
                putString(ARG_MESSAGE, message)
            }
        }
    }
}
