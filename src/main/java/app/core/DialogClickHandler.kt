package app.core

import android.content.DialogInterface
import androidx.fragment.app.Fragment

/** A dialog button that closes the dialog; kind 6 also leaves [screen]. */
class DialogClickHandler(val screen: Fragment, val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        if (kind == 6 && screen.isAdded) AppHelpers.getNavigator(screen).goBack()
    }
}
