package app.core

import android.app.ProgressDialog
import androidx.fragment.app.Fragment

/** Shows, for [fragment], the progress of setting up a push subscription. */
class PushSetupHelper(@JvmField val fragment: Fragment) {
    fun showProgress(dialog: ProgressDialog) = TaskRunnable(13, this, dialog).run()
}
