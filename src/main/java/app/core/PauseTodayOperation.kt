package app.core

import android.content.Context
import de.talnolor.utils.AppUtils
import de.talnolor.utils.UiUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.Callable

/**
 * Pauses ([pauseToday]) or resumes today's notifications of the fragment's abo: the day is stored
 * under the abo id in the preferences "push_pause_today" (removed on resume), then [message] is
 * shown. Nothing without an abo. Runs off the main thread.
 */
class PauseTodayOperation(
    private val fragment: ConnectionOverviewFragment,
    private val pauseToday: Boolean,
    private val message: String,
) : Callable<Unit> {
    override fun call() {
        val aboId = fragment.aboId ?: return
        val context = fragment.context?.applicationContext ?: return
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
        if (pauseToday) {
            prefs.putString(aboId, SimpleDateFormat("yyyyMMdd", Locale.US).format(Date()))
        } else {
            prefs.remove(aboId)
        }
        prefs.apply()
        AppUtils.runOnUiThread { UiUtils.showToast(context, message) }
    }

    companion object {
        const val PREFS = "push_pause_today"
    }
}
