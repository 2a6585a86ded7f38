package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

/** A line of a journey part with its partial search (earlier/later) action. */
class ProductLineView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    var timeOptions = TimeOptions(emptyArray(), 0)
    lateinit var journeyPart: JourneyPart
    lateinit var clickListener: View.OnClickListener

    /** The offered times of the partial search; [maxIndex] is the last index of [labels]. */
    class TimeOptions(val labels: Array<String>, val selectedIndex: Int) {
        val maxIndex: Int get() = maxOf(0, labels.size - 1)
    }

    // The line's map preview (DispatchRunnable2 kind 21): the map screen shown in [mapContainerId], the
    // line and its section, the preview's description, who hears a tap on it, and whether the setup waits for
    // the view to be attached. The map screen, a whole map, is made when the preview is first set up.
    var mapContainerId: Int = View.NO_ID
    val mapScreen: de.talnolor.map.screen.MapScreen by lazy { de.talnolor.map.screen.MapScreen.create("default") }
    var line: de.talnolor.data.Journey? = null
    var section: app.core.ConnectionSection? = null
    var mapContentDescription: CharSequence? = null
    var mapClickObserver: androidx.lifecycle.Observer<Unit> = androidx.lifecycle.Observer { }
    val mapSetupPending = java.util.concurrent.atomic.AtomicBoolean(false)

    fun hostActivity(): androidx.fragment.app.FragmentActivity = context as androidx.fragment.app.FragmentActivity

    interface JourneyPart {
        fun canSearch(earlier: Boolean): Boolean
        fun search(earlier: Boolean, timeIndex: Int)
    }
}
