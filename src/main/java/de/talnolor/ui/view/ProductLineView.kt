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

    interface JourneyPart {
        fun canSearch(earlier: Boolean): Boolean
        fun search(earlier: Boolean, timeIndex: Int)
    }
}
