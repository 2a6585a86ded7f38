package app.core

import androidx.fragment.app.Fragment
import de.talnolor.utils.AppUtils

/** Tells the user about request errors. */
object RequestErrorNotifier {
    /** Shows a request error as a toast over [owner], if it is still attached. */
    class ErrorCallback(@JvmField val owner: Fragment) {
        fun onError(error: RequestError) = AppUtils.runOnUiThread(TaskRunner(9, this, error))
    }
}
