package de.talnolor.ui.bottomnavigation

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/** The row of main sections at the bottom of the screen, one equal share per entry of [liveData]. */
class BottomNavigationBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /** The entries to show; empty until the activity sets its source. */
    var liveData: LiveData<*> = MutableLiveData<Any?>()

    init {
        orientation = HORIZONTAL
    }
}
