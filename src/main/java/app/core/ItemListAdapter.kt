package app.core

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** A list of items, each shown as one text row; a tap on a [SelectableItem] row goes to its listener. */
class ItemListAdapter(private val items: List<Any?>) : RecyclerView.Adapter<ItemListAdapter.ClockTimeView>() {

    class ClockTimeView(view: TextView) : RecyclerView.ViewHolder(view) {
        private var item: Any? = null

        fun item(): Any? = item

        fun bind(item: Any?) {
            this.item = item
            (itemView as TextView).text = ((item as? SelectableItem)?.value ?: item)?.toString()
            itemView.setOnClickListener(OnClickHandler(this, 13))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ClockTimeView(TextView(parent.context))

    override fun onBindViewHolder(holder: ClockTimeView, position: Int) = holder.bind(items[position])

    override fun getItemCount() = items.size
}
