/*
 * Supplies the request profiles in profiles to a list, one swipeable row per profile. The three
 * listeners are shared by all rows. Each row is bound with its profile as a view tag, so a
 * listener can tell which profile was tapped, held or swiped.
 */
package app.core

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import de.talnolor.ui.view.HorizontalSwipeLayout

/** The rows of the profile list: each row carries its profile as tag R.id.tag_profile, and can be tapped, held or swiped away. */
class ProfileAdapter(
    private val context: Context,
    private val clickListener: View.OnClickListener,
    private val longClickListener: View.OnLongClickListener,
    private val swipeDeleteListener: HorizontalSwipeLayout.SwipeDeleteListener,
) : BaseAdapter() {
    var profiles: List<RequestProfile> = emptyList()

    override fun getCount(): Int = profiles.size

    override fun getItem(position: Int): RequestProfile = profiles[position]

    /**
     * Item ids come from the hash of the profile id, so a profile keeps its item id when the list
     * order changes.
     */
    override fun getItemId(position: Int): Long = profiles[position].id.hashCode().toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled row is reused as it is. The root of the layout must be a
        // HorizontalSwipeLayout, or the cast fails.
        val row = (convertView ?: LayoutInflater.from(context).inflate(de.talnolor.android.R.layout.haf_view_profile_item, parent, false))
            as HorizontalSwipeLayout
        val profile = profiles[position]
        row.setTag(de.talnolor.spf.R.id.tag_profile, profile)
        row.findViewById<TextView>(de.talnolor.spf.R.id.text_profile_name).text = profile.name
        // The listeners are set again on every bind, because a row may come back recycled from
        // another position.
        row.setOnClickListener(clickListener)
        row.setOnLongClickListener(longClickListener)
        row.setSwipeDeleteListener(swipeDeleteListener)
        return row
    }
}
