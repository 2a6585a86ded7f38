package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import de.talnolor.data.history.SmartLocationCandidate

/** One slot of the "take me there" dial: shows its destination's name. */
class DialTakeMeThereItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    var takeMeThereItem: SmartLocationCandidate? = null
        private set

    fun setItem(item: SmartLocationCandidate?) {
        takeMeThereItem = item
        text = item?.getLocation()?.name
    }
}
