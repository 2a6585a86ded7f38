package app.core

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** A list of items as lines of text that shows only the items whose text contains [filterText]. */
class FilteredItemAdapter : RecyclerView.Adapter<SimpleListAdapter.TextHolder>() {

    private var items: List<Any?> = emptyList()

    /** Ignoring case; null or empty lets every item through. */
    var filterText: CharSequence? = null

    /** The items that pass the filter; a null list passes none. */
    fun filterItems(list: List<Any?>?): List<Any?> {
        val filter = filterText
        if (list == null) return emptyList()
        if (filter.isNullOrEmpty()) return list
        return list.filter { it?.toString()?.contains(filter, ignoreCase = true) == true }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(list: List<Any?>) {
        items = ArrayList(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = SimpleListAdapter.TextHolder.create(parent)

    override fun onBindViewHolder(holder: SimpleListAdapter.TextHolder, position: Int) = holder.bind(items[position])
}
