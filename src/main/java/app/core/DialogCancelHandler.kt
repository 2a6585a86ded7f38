package app.core

import android.content.DialogInterface
import androidx.fragment.app.Fragment

/**
 * What a cancelled dialog leaves behind: kind 1 leaves [screen] as well (its content could not be
 * shown); any other kind only closes the dialog.
 */
class DialogCancelHandler @JvmOverloads constructor(
    val screen: Fragment? = null,
    val kind: Int = 0
) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface) {
        dialog.dismiss()
        if (kind == 1 && screen != null && screen.isAdded) {
            AppHelpers.getNavigator(screen).goBack()
        }
    }
}
