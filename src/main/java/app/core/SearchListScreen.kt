/*
 * Shows search results in a plain vertical RecyclerView; results pass through listPresenter, which
 * swaps in the adapter's items and redraws the whole list at once.
 */
package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** A screen listing search results; each new result list replaces the shown one. */
open class SearchListScreen : TalnolorDialogFragment() {

    /** Puts results into the list. */
    class ListPresenter(@JvmField val adapter: SearchListAdapter) {
        /**
         * A null list shows as empty, because the adapter counts null as zero items.
         */
        fun update(results: List<Any?>?) {
            adapter.items = results
            adapter.refresh()
        }
    }

    @JvmField
    val listPresenter = ListPresenter(SearchListAdapter())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(inflater.context)
            adapter = listPresenter.adapter
        }

    /**
     * The adapter lives as long as the fragment, so it is detached here so it does not keep the
     * old view; the next onCreateView attaches it again.
     */
    override fun onDestroyView() {
        (view as? RecyclerView)?.adapter = null
        super.onDestroyView()
    }
}
