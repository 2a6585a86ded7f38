package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/** Holds two layouts, its first two children, and shows one of them at a time. */
class MagicalTransitionLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    val layoutOne: View get() = getChildAt(0)
    val layoutTwo: View get() = getChildAt(1)

    /** The transition entered from layout one: it turns to layout two. */
    fun enterLayoutOne() = setCurrentLayout(2)

    /** The transition entered from layout two: it turns back to layout one. */
    fun enterLayoutTwo() = setCurrentLayout(1)

    /** 1 shows the first layout, 2 the second one. */
    fun setCurrentLayout(layout: Int) {
        layoutOne.visibility = if (layout == 1) View.VISIBLE else View.GONE
        layoutTwo.visibility = if (layout == 2) View.VISIBLE else View.GONE
    }
}
