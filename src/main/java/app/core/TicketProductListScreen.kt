package app.core

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.lifecycle.MutableLiveData

/**
 * A list of ticket products: the top sellers ([listType] 0) or the user's favourites (1). A click
 * picks the product into [selectedProduct]; a long click on a favourite removes it.
 */
class TicketProductListScreen : ScopedFragment() {
    /** A row: its [title] and product id, -1 for the placeholder of an empty list. */
    class ListEntry(val title: String, val productId: Int) {
        override fun toString() = title
    }

    class EntryAdapter(context: Context?, entries: MutableList<ListEntry>) :
        ArrayAdapter<ListEntry>(requireNotNull(context), android.R.layout.simple_list_item_1, entries)

    inner class ItemClickListener : AdapterView.OnItemClickListener {
        override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
            val entry = parent.getItemAtPosition(position) as ListEntry
            if (entry.productId >= 0) selectedProduct.value = entry.productId
        }
    }

    inner class ItemLongClickListener : AdapterView.OnItemLongClickListener {
        override fun onItemLongClick(parent: AdapterView<*>, view: View?, position: Int, id: Long): Boolean {
            val adapter = parent.adapter as EntryAdapter
            adapter.remove(adapter.getItem(position))
            return true
        }
    }

    var listType = 0
    val selectedProduct = MutableLiveData<Int>()
    lateinit var listView: ListView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ListView(requireContext()).also { listView = it }

    /** Shows [products]; an empty list gets a placeholder entry. */
    fun showProducts(products: MutableList<ListEntry>) = TaskRunnable(10, this, products).run()
}
