package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView

/** A screen of list options that can be switched off as a whole; disabled options can't be picked. */
open class ListOptionsScreen : TalnolorDialogFragment() {

    /** The options as rows that are enabled or not together. */
    class OptionsAdapter(context: android.content.Context, options: List<CharSequence>) :
        ArrayAdapter<CharSequence>(context, android.R.layout.simple_list_item_1, options) {
        var enabled = true

        override fun areAllItemsEnabled(): Boolean = enabled

        override fun isEnabled(position: Int): Boolean = enabled

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
            super.getView(position, convertView, parent).apply { isEnabled = this@OptionsAdapter.enabled }

        fun refresh() = notifyDataSetChanged()
    }

    /** The options to show. */
    @JvmField
    var options: List<CharSequence> = emptyList()

    lateinit var listAdapter: OptionsAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        listAdapter = OptionsAdapter(inflater.context, options)
        return ListView(inflater.context).apply { adapter = listAdapter }
    }
}
