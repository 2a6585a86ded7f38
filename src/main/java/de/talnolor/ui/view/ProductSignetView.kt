package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import de.talnolor.data.Journey

/** The signet of a journey's product: its name; hidden without a journey. */
class ProductSignetView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    fun setProductAndVisibility(journey: Journey?) {
        text = journey?.name
        visibility = if (journey == null) GONE else VISIBLE
    }
}
