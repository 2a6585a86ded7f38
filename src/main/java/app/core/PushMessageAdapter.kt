/*
 * Shows a push subscription's messages as plain text rows; the list diffs them by their text, and
 * a long press hands the row's message to the listener.
 */
package app.core

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

/** The messages of a push subscription, one line each; a long press asks [listener] for alternatives. */
class PushMessageAdapter(private val listener: Listener) :
    ListAdapter<CharSequence, PushMessageAdapter.Holder>(DIFF) {

    interface Listener {
        fun onAlternativesClick(message: Any?)
    }

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false) as TextView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val message = getItem(position)
        holder.text.text = message
        /**
         * The listener is set again on each bind because holders are reused, so a row reports the
         * message it shows now; returning true consumes the long press.
         */
        holder.text.setOnLongClickListener { _: View ->
            listener.onAlternativesClick(message)
            true
        }
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<CharSequence>() {
            // Messages compare by their string form, so a change only in styling leaves the row as
            // it was.
            override fun areItemsTheSame(oldItem: CharSequence, newItem: CharSequence) = oldItem.toString() == newItem.toString()
            override fun areContentsTheSame(oldItem: CharSequence, newItem: CharSequence) = areItemsTheSame(oldItem, newItem)
        }
    }
}
