package app.core

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

/** A list of sections as lines of text; [items] is changed in place and the change diffed with [DiffCallback]. */
class SectionAdapter : RecyclerView.Adapter<SimpleListAdapter.TextHolder>() {

    val items: MutableList<Any?> = ArrayList()

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = SimpleListAdapter.TextHolder.create(parent)

    override fun onBindViewHolder(holder: SimpleListAdapter.TextHolder, position: Int) = holder.bind(items[position])

    /** Compares two lists by their items' equality; a null new list is empty. */
    class DiffCallback(oldList: List<*>, newList: List<*>?) : DiffUtil.Callback() {
        private val oldItems = oldList.toList()
        private val newItems = newList.orEmpty()

        override fun getOldListSize(): Int = oldItems.size

        override fun getNewListSize(): Int = newItems.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldItems[oldItemPosition] == newItems[newItemPosition]

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldItems[oldItemPosition] == newItems[newItemPosition]
    }
}
