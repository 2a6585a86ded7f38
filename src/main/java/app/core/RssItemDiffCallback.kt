/*
 * Tells DiffUtil that two RSS items are the same entry when their ids match, and unchanged only
 * when equals holds between them.
 */
package app.core

import androidx.recyclerview.widget.DiffUtil
import de.talnolor.data.rss.RssItem

class RssItemDiffCallback : DiffUtil.ItemCallback<RssItem>() {

    override fun areItemsTheSame(oldItem: RssItem, newItem: RssItem): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: RssItem, newItem: RssItem): Boolean {
        return oldItem.equals(newItem)
    }
}
