package de.talnolor.ui.draganddrop.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import de.talnolor.data.Location
import de.talnolor.data.history.HistoryItem

/** A history entry (a location) that can be dragged; a click shows its location. */
class DragAndDropHistoryItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    lateinit var historyItem: Item

    class Item(location: Location) : HistoryItem<Location>(location) {
        fun getLocation(): Location = getData()
    }
}
