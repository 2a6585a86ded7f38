package app.core

import android.app.ProgressDialog
import de.talnolor.utils.AppUtils

/**
 * Follows the deletion of a push subscription from [fragment]: a progress dialog with the delete
 * message stands until the request is done (DeferredAction2's last kind shows it).
 */
class PushDeleteTask(val fragment: BasePushFragment) : PushRequestCallback {
    override fun onStart() = AppUtils.runOnUiThread {
        val dialog = ProgressDialog(fragment.requireContext())
        dialog.isIndeterminate = true
        fragment.progressDialog = dialog
        DeferredAction2(-1, this, dialog).run()
    }

    override fun onComplete() = AppUtils.runOnUiThread {
        fragment.progressDialog?.dismiss()
        fragment.progressDialog = null
    }

    override fun onError(message: CharSequence) = PushErrorHandler(fragment).onError(message)
}
