package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * A fragment that holds the content of a flyout. New content is shown on the next frame, and not
 * at all once the fragment is destroyed.
 */
open class FlyoutFragment : TalnolorDialogFragment() {

    @JvmField
    var destroyed = false

    /** The content waiting to be shown. */
    @JvmField
    var pendingContent: View? = null

    private var container: FrameLayout? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).also { this.container = it }

    /** Shows [content] once the view can take it. */
    fun showContent(content: View) {
        pendingContent = content
        container?.post(DispatchRunnable3(this, 20))
    }

    /** Puts [content] into the flyout, or takes it out, and shows or hides it. */
    fun setVisible(content: View?, visible: Boolean) {
        val frame = container ?: return
        content ?: return
        if (content.parent !== frame) {
            (content.parent as? ViewGroup)?.removeView(content)
            frame.removeAllViews()
            frame.addView(content)
        }
        content.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onDestroy() {
        destroyed = true
        super.onDestroy()
    }

    /**
     * Refreshes the shown content; a [de.talnolor.maps.flyout.Flyout] calls it every REFRESH_DELAY
     * while it is open (RunnableTask type 5). Content that does not change keeps this default.
     */
    open fun update() = Unit
}
