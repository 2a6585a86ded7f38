package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.utils.ViewUtils

/**
 * A list of search results; when the search failed its error message stands in place of the list.
 * It follows [results] and [errors] (ChangeObserver3 type 23 for the errors).
 */
open class ResultListFragment : TalnolorDialogFragment() {
    /** The results as lines of text, and the error message of the last search (null after success). */
    class ResultAdapter : RecyclerView.Adapter<SimpleListAdapter.TextHolder>() {
        var items: List<Any?> = emptyList()
        var errorMessage: CharSequence? = null

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = SimpleListAdapter.TextHolder.create(parent)

        override fun onBindViewHolder(holder: SimpleListAdapter.TextHolder, position: Int) = holder.bind(items[position])
    }

    var resultAdapter: ResultAdapter? = null
    var results: LiveData<out List<Any?>?>? = null
    var errors: LiveData<out Throwable?>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.haf_screen_result_list, container, false)
        val adapter = ResultAdapter()
        resultAdapter = adapter
        view.findViewById<RecyclerView>(R.id.haf_result_list).also {
            it.layoutManager = LinearLayoutManager(requireContext())
            it.adapter = adapter
        }
        results?.observe(viewLifecycleOwner) {
            adapter.items = it.orEmpty()
            adapter.errorMessage = null
            refreshViews()
        }
        errors?.observe(viewLifecycleOwner, ChangeObserver3(this, 23))
        return view
    }

    /** The list, once the view exists. */
    fun findContentView(): View? = view?.findViewById(R.id.haf_result_list)

    /** Shows the results, or the error message in their place. */
    fun refreshViews() {
        val root = view ?: return
        val adapter = resultAdapter ?: return
        val error = adapter.errorMessage
        adapter.notifyDataSetChanged()
        ViewUtils.setTextAndVisibility(root.findViewById<TextView>(R.id.haf_result_error), error)
        ViewUtils.setVisible(findContentView(), error == null)
    }
}
