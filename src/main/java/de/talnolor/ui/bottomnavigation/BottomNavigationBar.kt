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

    // OnClickDispatcher: a tapped tab selects its section (kind 21)
    /** The tag of the section shown; null before one is chosen. */
    val selectedTag = MutableLiveData<String?>()

    /** Marks the tab of [tag] selected and tells [selectedTag]'s observers; [byUser] for a tap, [animate] unused here. */
    fun selectTab(tag: String?, byUser: Boolean, animate: Boolean) {
        for (i in 0 until childCount) {
            val tab = getChildAt(i) as? BottomNavigationTab ?: continue
            tab.isSelected = tab.tabItem.tag == tag
        }
        if (selectedTag.value != tag) selectedTag.value = tag
    }

    /** Shows [items] as tabs; a tap selects its tab. */
    fun setTabs(items: List<BottomNavigationTab.TabItem>) {
        removeAllViews()
        for (item in items) addView(BottomNavigationTab(context, item).apply { setOnClickListener(app.core.OnClickDispatcher(this@BottomNavigationBar, 21)) },
            LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
    }
}
