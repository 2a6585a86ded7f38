/*
 * Fills one news summary row from an RSS item; each call sets every field, so a reused row keeps
 * nothing from its previous item.
 */
package app.core

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import de.talnolor.android.R
import de.talnolor.data.rss.RssItem
import java.text.DateFormat
import java.util.Date

/** Fills a haf_view_news_item_summary row: title, publish date, the placeholder image and the new badge while unread. */
object NewsItemBinder {
    @JvmStatic
    fun bind(view: View, item: RssItem, placeholderIcon: Drawable?) {
        view.findViewById<TextView>(R.id.text_title_lines).text = item.title
        // The publish date in milliseconds is shown as a medium date with a short time in the
        // default locale; with no date the text is emptied.
        view.findViewById<TextView>(R.id.news_item_published).text =
            item.publishDate?.let { DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(Date(it)) } ?: ""
        view.findViewById<ImageView>(R.id.news_item_image).setImageDrawable(placeholderIcon)
        // GONE rather than INVISIBLE, so a read item leaves no gap where the badge was.
        view.findViewById<View>(R.id.new_messages_badge).visibility = if (item.isRead) View.GONE else View.VISIBLE
    }
}
