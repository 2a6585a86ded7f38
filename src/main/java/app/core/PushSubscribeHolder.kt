package app.core

import de.talnolor.spf.R
import de.talnolor.utils.AppUtils
import de.talnolor.utils.UiUtils

/**
 * Follows a subscription made from [fragment]: once it is done, RunnableTask type 11 closes the
 * fragment's dialog, shows the success message, goes back and tells the fragment's result key; a
 * failure is shown as a toast.
 */
class PushSubscribeHolder(val fragment: PushSubscribeFragment) : PushRequestCallback {
    override fun onStart() = Unit

    override fun onComplete() = AppUtils.runOnUiThread {
        fragment.result = haf.PushSubscribeFragment.Result(fragment.context?.getString(R.string.haf_push_setup_success))
        RunnableTask(this, 11).run()
    }

    override fun onError(message: CharSequence) = AppUtils.runOnUiThread {
        fragment.progressDialog?.dismiss()
        UiUtils.showToast(fragment.context, message)
    }
}
