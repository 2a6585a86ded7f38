package app.core

import android.app.ProgressDialog
import android.view.View
import de.talnolor.utils.AppUtils

/** Once a push subscription is set up: tells the user over [outer]'s content, closes the progress and refreshes [outer]'s push state. */
class PushSetupCallback(@JvmField val outer: Host) {
    interface Host {
        val contentView: View
        fun refreshPushState()
    }

    fun onComplete(dialog: ProgressDialog) = AppUtils.runOnUiThread(TaskRunnable(15, this, dialog))
}
