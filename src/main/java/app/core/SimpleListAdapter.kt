package app.core

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

/** A list of items, one line of text each, updated by diffing the submitted lists. */
class SimpleListAdapter : ListAdapter<Any, SimpleListAdapter.TextHolder>(SAME_ITEMS) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextHolder = TextHolder.create(parent)

    override fun onBindViewHolder(holder: TextHolder, position: Int) = holder.bind(getItem(position))

    /** Shows [list] without its null items; null shows none. */
    fun setItems(list: List<*>?) = submitList(list?.filterNotNull())

    /** A row that shows an item as text; the lists of this package share it. */
    class TextHolder(private val textView: TextView) : RecyclerView.ViewHolder(textView) {
        fun bind(item: Any?) {
            textView.text = item?.toString().orEmpty()
            textView.tag = item
        }

        companion object {
            fun create(parent: ViewGroup): TextHolder = TextHolder(
                LayoutInflater.from(parent.context)
                    .inflate(android.R.layout.simple_list_item_1, parent, false) as TextView
            )
        }
    }

    private companion object {
        val SAME_ITEMS = object : DiffUtil.ItemCallback<Any>() {
            override fun areItemsTheSame(oldItem: Any, newItem: Any) = oldItem == newItem

            @Suppress("DiffUtilEquals")
            override fun areContentsTheSame(oldItem: Any, newItem: Any) = oldItem == newItem
        }
    }
}
