/*
 * A row view holder for a DirectionView: a vertical layout with a direction text above a message
 * list. The list starts hidden, and each tap on the text toggles it between shown and gone.
 * Messages come in through setMessageAdapter.
 */
package app.core

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.ui.view.CustomListView

/** The row of a journey's direction, whose messages unfold below it. */
class JourneyDirectionHolder(view: DirectionView) : RecyclerView.ViewHolder(view) {

    @JvmField
    val directionView: DirectionView? = view

    /** The direction text with its messages below, shown only while expanded. */
    class DirectionView(context: Context) : LinearLayout(context) {
        @JvmField
        val directionText = TextView(context)

        @JvmField
        val expandedContent = CustomListView(context)

        init {
            orientation = VERTICAL
            addView(directionText)
            addView(expandedContent)
            // Starts collapsed, so only the direction line shows until the first tap.
            expandedContent.visibility = View.GONE
            directionText.setOnClickListener {
                expandedContent.visibility = if (expandedContent.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            }
        }

        fun setMessageAdapter(adapter: MessageListAdapter<*>?) {
            expandedContent.setAdapter(adapter)
        }
    }
}
