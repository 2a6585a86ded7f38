package de.talnolor.ui.bottomnavigation

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/** The row of main sections at the bottom of the screen, one equal share per entry of [liveData]. */
class BottomNavigationBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /** The entries to show; empty until the activity sets its source. */
    var liveData: LiveData<*> = MutableLiveData<Any?>()

    /** Shares the bar out again among the entries of [liveData] whenever they change. */
    val observer = Observer<Any?> { entries ->
        weightSum = ((entries as? Collection<*>)?.size ?: 0).toFloat()
        requestLayout()
    }

    init {
        orientation = HORIZONTAL
    }
}
