package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

/**
 * A list screen whose items may be partly hidden; the last row is a toggle that shows or hides them
 * ([ToggleAdapterHandler] takes the toggle's value).
 */
open class ToggleableListScreen : TalnolorDialogFragment() {
    var itemsHidden = false
    val adapter = Adapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).also {
            it.layoutManager = LinearLayoutManager(inflater.context)
            it.adapter = adapter
        }

    /** Shows the toggle row again with its present state. */
    open fun refreshView() {
        adapter.notifyItemChanged(adapter.itemCount - 1)
    }

    /** Gives the list's items, without the hidden ones when asked. */
    fun interface ItemProvider {
        fun getItems(hidden: Boolean): MutableList<ListItemBase.Item>
    }

    /** The toggle row's state: whether the items are hidden now. */
    class ToggleState {
        var hidden = false
    }

    /** The toggle row. */
    class ToggleItem : ListItemBase.Item(TYPE_TOGGLE, ToggleState()) {
        val state: ToggleState
            get() = value as ToggleState
    }

    class Adapter : ListAdapter<ListItemBase.Item, RecyclerView.ViewHolder>(SameItem) {
        var itemsHidden = false
        var itemProvider: ItemProvider? = null
        val lastItem = ToggleItem()
        var pendingCommit: Runnable? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(TextView(parent.context).apply { setPadding(24, 24, 24, 24) }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = getItem(position)
            val value = item.value
            (holder.itemView as TextView).text =
                if (value is ToggleState) holder.itemView.context.getText(if (value.hidden) de.talnolor.android.R.string.haf_show_more else de.talnolor.android.R.string.haf_show_less)
                else value?.toString()
        }
    }

    private object SameItem : DiffUtil.ItemCallback<ListItemBase.Item>() {
        override fun areItemsTheSame(oldItem: ListItemBase.Item, newItem: ListItemBase.Item) = oldItem === newItem
        override fun areContentsTheSame(oldItem: ListItemBase.Item, newItem: ListItemBase.Item) = oldItem.value == newItem.value
    }

    companion object {
        const val TYPE_TOGGLE = 99
    }
}

/** Keeps a toggle row's state in step with whether the items are hidden. */
object ToggleStateHelper {
    fun update(state: ToggleableListScreen.ToggleState, hidden: Boolean) {
        state.hidden = hidden
    }
}
