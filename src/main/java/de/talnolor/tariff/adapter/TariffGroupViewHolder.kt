/*
 * Remembers the group and index it was last bound to. onGroupExpanded only forwards to the
 * listener; the holder never changes the group's expanded flag itself.
 */
package de.talnolor.tariff.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** The header row of a tariff group; a click expands or collapses the group. */
class TariffGroupViewHolder(view: View, private val listener: GroupListener) : RecyclerView.ViewHolder(view) {
    private var group: Group? = null
    /**
     * -1 until bind is first called.
     */
    var groupIndex = -1
        private set

    fun bind(group: Group, index: Int) {
        this.group = group
        groupIndex = index
    }

    fun getGroup(): Group? = group

    fun onGroupExpanded(index: Int, expanded: Boolean) = listener.onGroupExpanded(index, expanded)

    class Group(val title: String) {
        @JvmField var expanded = false

        fun setExpanded(expanded: Boolean) {
            this.expanded = expanded
        }
    }

    fun interface GroupListener {
        fun onGroupExpanded(index: Int, expanded: Boolean)
    }
}
