package app.core

import android.app.ProgressDialog
import androidx.fragment.app.Fragment
import de.talnolor.utils.AppUtils

/** Shows the push setup progress dialog over [owner] when the subscription request starts. */
class PushProgressCallback(@JvmField val owner: Fragment) {
    fun onStart(dialog: ProgressDialog) = AppUtils.runOnUiThread(TaskRunner(17, this, dialog))
}
