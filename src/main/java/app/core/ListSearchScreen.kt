/*
 * Builds in code a vertical layout with a message line, a progress bar and a list of location
 * names. ResultAdapter shows the name of each location in its items vector; callers change items
 * and call refresh to redraw. setLoading shows or hides the progress bar and does nothing before
 * the view exists.
 */
package app.core

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import de.talnolor.data.Location
import java.util.Vector

/** A screen listing the locations a search found, with a message line and a progress bar while loading. */
open class ListSearchScreen : ScopedFragment() {
    class ResultAdapter(private val context: Context) : BaseAdapter() {
        var items: Vector<Location> = Vector()

        fun refresh() = notifyDataSetChanged()

        override fun getCount() = items.size
        override fun getItem(position: Int): Location = items[position]
        override fun getItemId(position: Int) = position.toLong()
        /**
         * Reuses a recycled row when it is a TextView and otherwise makes a new one; each row
         * shows only the location's name.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View =
            ((convertView as? TextView) ?: TextView(context)).apply { text = items[position].name }
    }

    lateinit var messageView: TextView
    lateinit var resultAdapter: ResultAdapter
    /**
     * Nullable rather than lateinit, so setLoading can run before onCreateView without throwing.
     */
    private var progressView: ProgressBar? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        messageView = TextView(context)
        resultAdapter = ResultAdapter(context)
        progressView = ProgressBar(context)
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(messageView)
            addView(progressView)
            addView(ListView(context).apply { adapter = resultAdapter })
        }
    }

    fun setLoading(loading: Boolean) {
        progressView?.visibility = if (loading) View.VISIBLE else View.GONE
    }
}
