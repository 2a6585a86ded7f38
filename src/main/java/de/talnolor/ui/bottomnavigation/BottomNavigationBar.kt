package de.talnolor.ui.bottomnavigation

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.core.BottomNavigationItemView
import app.core.SwitchObserver

/**
 * The row of main sections at the bottom of the screen, one equal share per entry of [liveData]; its items are
 * rebuilt whenever the entries change (SwitchObserver kind 16), and a tap selects an item and tells [onItemSelected].
 */
class BottomNavigationBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /** The entries to show; empty until the activity sets its source. */
    var liveData: LiveData<*> = MutableLiveData<Any?>()

    /** Rebuilds the items from the entries of [liveData] whenever they change. */
    val observer: Observer<Any?> = SwitchObserver(this, 16)

    /** The item views, in the entries' order. */
    val itemViews = ArrayList<BottomNavigationItemView>()

    /** Whether a rebuild keeps the item selected before it; otherwise [defaultSelectedTag] is selected. */
    var restoreSelection = true

    /** The tag of the selected item, or null while none is. */
    var selectedTag: String? = null
        private set

    /** The tag selected when nothing else is. */
    var defaultSelectedTag: String? = null

    /** Hears the tag of an item the user selected. */
    var onItemSelected: ((String) -> Unit)? = null

    init {
        orientation = HORIZONTAL
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        liveData.observeForever(observer)
    }

    override fun onDetachedFromWindow() {
        liveData.removeObserver(observer)
        super.onDetachedFromWindow()
    }

    /**
     * Marks the item of [tag] as selected (the first one when no item has it); [notify] tells [onItemSelected],
     * [reselect] tells it even when the item was selected already.
     */
    fun selectItem(tag: String?, notify: Boolean, reselect: Boolean) {
        val item = itemViews.firstOrNull { it.entry?.id == tag } ?: itemViews.firstOrNull() ?: return
        val newTag = item.entry?.id
        val changed = newTag != selectedTag
        selectedTag = newTag
        for (view in itemViews) view.isSelected = view === item
        if (notify && newTag != null && (changed || reselect)) onItemSelected?.invoke(newTag)
    }

    // OnClickDispatcher: a tapped tab selects its section (kind 21), as a tapped item does.
    fun selectTab(tag: String?, byUser: Boolean, animate: Boolean) = selectItem(tag, byUser, false)
}
