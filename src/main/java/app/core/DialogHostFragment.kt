package app.core

import androidx.lifecycle.LiveData

/** A screen whose messages (string resource ids) are shown as dialogs while it is visible. */
abstract class DialogHostFragment : TalnolorDialogFragment() {
    abstract val dialogState: LiveData<Int?>
}
