package de.talnolor.home.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import de.talnolor.tracking.Webbug

/**
 * A module of the home screen: its content under an optional caption. The home screen's adapter resumes the
 * modules with the screen and destroys them with its view.
 */
open class HomeModuleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val captionView = TextView(context).apply {
        setTextAppearance(android.R.style.TextAppearance_Medium)
        visibility = View.GONE
    }

    /** The name the module's taps are counted under. */
    private var trackingName: String? = null

    init {
        orientation = VERTICAL
        addView(captionView)
    }

    /** Shows [caption] above the module; none hides it. */
    fun setCaption(caption: CharSequence?) {
        captionView.text = caption
        captionView.visibility = if (caption.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    fun setModuleTrackingName(name: String?) {
        trackingName = name
    }

    /** Counts a tap on the module's [part]. */
    fun trackClick(part: String) = Webbug.trackEvent("homescreen-$trackingName-$part-pressed")

    /** The screen is shown again: the module brings its content up to date. */
    open fun resume() {}

    /** The screen's view goes: the module lets go of what it watches. */
    open fun destroy() {}
}
