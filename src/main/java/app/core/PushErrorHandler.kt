package app.core

import de.talnolor.utils.AppUtils

/**
 * Follows a push request of [fragment]: its progress dialog stands while the request runs; a failure
 * is shown in a dialog while the fragment is the current screen (DeferredAction2 kind 17).
 */
class PushErrorHandler(val fragment: BasePushFragment) : PushRequestCallback {
    override fun onStart() = AppUtils.runOnUiThread {
        fragment.progressDialog?.dismiss()
        fragment.progressDialog = android.app.ProgressDialog.show(fragment.requireContext(), null, null, true)
    }

    override fun onComplete() = AppUtils.runOnUiThread {
        fragment.progressDialog?.dismiss()
    }

    override fun onError(message: CharSequence) = AppUtils.runOnUiThread(DeferredAction2(17, this, message))
}
