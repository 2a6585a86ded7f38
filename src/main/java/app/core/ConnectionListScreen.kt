/*
 * Reads the saved connections once, when the view is made, and lists them as plain text. The list
 * does not update while shown, and its rows have no click action.
 */
package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import de.talnolor.spf.R

/** The connections stored on the device, one line each from departure to arrival. */
class ConnectionListScreen : TalnolorDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        setTitle(getString(R.string.haf_title_connection_list))
        // The layout's root view must be a ListView, or this cast fails.
        val list = inflater.inflate(de.talnolor.android.R.layout.haf_screen_connection_list, container, false) as ListView
        val connections = ConnectionStorage.getInstance(requireContext()).savedConnections.toList()
        list.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1,
            connections.map { "${it.departure().location.name} - ${it.arrival().location.name}" })
        return list
    }
}
