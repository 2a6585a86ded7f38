package app.core

import android.content.DialogInterface
import androidx.annotation.ArrayRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog

/** The settings of push reminders; each reminder's lead time is chosen from a list of minutes. */
abstract class PushReminderSettingsScreen : TalnolorDialogFragment() {
    /** Shows the entries of [minutes] under [title]; [listener] gets the chosen index. */
    fun showTimeChooser(@ArrayRes minutes: Int, @StringRes title: Int, listener: DialogInterface.OnClickListener) {
        AlertDialog.Builder(requireContext()).setTitle(title).setItems(minutes, listener).show()
    }

    /** Stores the reminder time of [kind] given as [minutes]. */
    abstract fun setReminderTime(kind: Int, minutes: Int)
}
