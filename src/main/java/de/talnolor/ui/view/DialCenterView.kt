/*
 * Stacks an image above a title, both centred, as the middle of a dial. The two setters only fill
 * the children made at construction, and callers can also reach those children through imageView
 * and titleView.
 */
package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/** The middle of the "take me there" dial: an image above a title. */
class DialCenterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    val imageView = ImageView(context)
    val titleView = TextView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        addView(imageView)
        addView(titleView)
    }

    fun setTitle(title: String?) {
        titleView.text = title
    }

    fun setImage(resId: Int) {
        imageView.setImageResource(resId)
    }
}
