package app.core

import android.os.Bundle
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.ui.view.ConnectionView

/**
 * A connection with its tariff: the connection on top and the tariff's offers below, under the
 * tariff's title. It follows [connectionData], pairs of connection and request (ChangeObserver3 type 10).
 */
open class ConnectionTariffScreen : TalnolorDialogFragment() {
    /** The tariff's title and lines. */
    class TariffAdapter : RecyclerView.Adapter<SimpleListAdapter.TextHolder>() {
        private var rows: List<CharSequence> = emptyList()

        fun setTariffs(tariffs: List<CharSequence>, title: String?) {
            rows = listOfNotNull<CharSequence>(title) + tariffs
        }

        override fun getItemCount() = rows.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = SimpleListAdapter.TextHolder.create(parent)

        override fun onBindViewHolder(holder: SimpleListAdapter.TextHolder, position: Int) = holder.bind(rows[position])
    }

    var tariffListView: RecyclerView? = null
    val tariffAdapter = TariffAdapter()
    var connectionView: ConnectionView? = null

    /** The connection and its request; set before the view is created. */
    var connectionData: LiveData<Pair<ConnectionInfo?, ConnectionRequestParams?>?>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.haf_screen_connection_tariff, container, false)
        connectionView = view.findViewById(R.id.haf_connection_tariff_connection)
        tariffListView = view.findViewById<RecyclerView>(R.id.haf_connection_tariff_list).also {
            it.layoutManager = LinearLayoutManager(requireContext())
            it.adapter = tariffAdapter
        }
        connectionData?.observe(viewLifecycleOwner, ChangeObserver3(this, 10))
        return view
    }

    override fun onDestroyView() {
        tariffListView = null
        connectionView = null
        super.onDestroyView()
    }
}
