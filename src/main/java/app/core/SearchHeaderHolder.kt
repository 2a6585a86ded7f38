package app.core

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** The header row of a search list: a text that is hidden while there is none. */
class SearchHeaderHolder(view: View) : RecyclerView.ViewHolder(view) {
    @JvmField
    val headerTextView: TextView = view.findViewById(android.R.id.text1)
}
