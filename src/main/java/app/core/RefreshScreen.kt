package app.core

import android.os.Handler
import android.os.Looper
import android.view.View
import java.lang.ref.WeakReference

/**
 * A screen whose content is refreshed by its view model. A refresh (DeferredActionRunner kind 9)
 * cancels the running [loader], posts [ScreenUpdateAction] and lets [refreshScheduler] enable the
 * refresh view of [viewHolder] again after a delay (kind 10).
 */
abstract class RefreshScreen : TalnolorDialogFragment() {
    abstract fun getViewModel(): OverviewViewModel

    /** The load that fills the screen. */
    abstract val loader: Loader

    /** The refresh view, set once the screen's view exists. */
    @JvmField var viewHolder: ViewHolder? = null

    @JvmField val refreshScheduler = Scheduler { viewHolder?.let { DeferredActionRunner(it, 10).run() } }

    interface Loader {
        fun cancel()

        /** Sets who is told when the load ends; null tells no one. */
        fun setCallback(callback: Runnable?)

        fun release()
    }

    /** Holds the refresh view weakly, so a delayed action does not keep a gone view. */
    class ViewHolder(view: View) {
        @JvmField val viewRef = WeakReference(view)
    }

    /** Runs its action on the main thread after a delay; scheduling again replaces a pending run. */
    class Scheduler(private val action: (Any?) -> Unit) {
        private val handler = Handler(Looper.getMainLooper())

        fun schedule(data: Any?, delayMillis: Int) {
            handler.removeCallbacksAndMessages(null)
            handler.postDelayed({ action(data) }, delayMillis.toLong())
        }
    }
}
