package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import de.talnolor.utils.AppUtils

/**
 * A screen that loads its content on a background thread and shows a progress bar meanwhile.
 * Subclasses load in [loadContent] and build the view in [createContent].
 */
abstract class ProgressFragment : TalnolorDialogFragment() {

    private var frame: FrameLayout? = null

    protected abstract fun loadContent()

    protected abstract fun createContent(inflater: LayoutInflater, container: ViewGroup): View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        frame = FrameLayout(inflater.context)
        reload()
        return frame!!
    }

    /** Loads again and shows the new content. */
    fun reload() {
        val frame = frame ?: return
        frame.removeAllViews()
        frame.addView(ProgressBar(frame.context))
        Thread {
            loadContent()
            AppUtils.runOnUiThread {
                if (view != null) {
                    frame.removeAllViews()
                    frame.addView(createContent(LayoutInflater.from(frame.context), frame))
                }
            }
        }.start()
    }
}
