/*
 * Shows RSS news items in a RecyclerView list, with the newest items first. Every submitted list
 * is sorted before it reaches the base `ListAdapter` diffing. Each row inflates the summary
 * layout, and the view holder binds its item through `NewsItemBinder`. The click callback and
 * placeholder icon given to the adapter are passed into every view holder, so a tap reports the
 * item currently bound to that row.
 */
package app.core

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.data.rss.RssItem
import de.talnolor.utils.Bindable
import java.util.Comparator

class NewsSummaryAdapter(
    private val placeholderIcon: Drawable?,
    private val onClickListener: (RssItem) -> Unit
) : ListAdapter<RssItem, NewsSummaryAdapter.NewsSummaryViewHolder>(RssItemDiffCallback()) {
    private class PublishDateComparator : Comparator<RssItem> {
        override fun compare(o1: RssItem, o2: RssItem): Int {
            // The arguments are swapped to sort in descending order: an item dated 5 comes before
            // one dated 2, and items without a date go last.
            return compareValues(o2.publishDate, o1.publishDate)
        }
    }

    override fun submitList(list: List<RssItem>?) {
        // A null list is passed on unchanged; otherwise `sortedWith` builds a new list, so the
        // caller's list keeps its order.
        var sortedList = list
        list?.let { items ->
            // ensure that news are shown with most recent news first
            sortedList = items.sortedWith(PublishDateComparator())
        }
        super.submitList(sortedList)
    }

    class NewsSummaryViewHolder(
        view: View,
        private val placeholderIcon: Drawable?,
        private val onClickListener: (RssItem) -> Unit,
    ) : RecyclerView.ViewHolder(view), Bindable<RssItem> {
        /** What a tap on the item does (ClickHandler3 kind 6). */
        val onNewsClick: (RssItem) -> Unit get() = onClickListener

        /**
         * A new click listener is set on every bind, which replaces the previous one, so a
         * recycled row reports its current item.
         */
        override fun bind(content: RssItem) {
            itemView.run {
                NewsItemBinder.bind(this, content, placeholderIcon)
                setOnClickListener {
                    onClickListener(content)
                }
            }
        }
    }

    override fun onBindViewHolder(holder: NewsSummaryViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewsSummaryViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.haf_view_news_item_summary, parent, false)
        // Every holder gets the same placeholder icon and click callback as the adapter.
        return NewsSummaryViewHolder(view, placeholderIcon, onClickListener)
    }
}
