package app.core

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** The results of a search as lines of text; set [items], then [refresh]. */
class SearchListAdapter : RecyclerView.Adapter<SimpleListAdapter.TextHolder>() {

    var items: List<Any?>? = null

    @SuppressLint("NotifyDataSetChanged")
    fun refresh() = notifyDataSetChanged()

    override fun getItemCount(): Int = items?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = SimpleListAdapter.TextHolder.create(parent)

    override fun onBindViewHolder(holder: SimpleListAdapter.TextHolder, position: Int) = holder.bind(items?.get(position))
}
