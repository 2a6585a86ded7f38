package app.core

import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import de.talnolor.data.Location
import de.talnolor.spf.R

/** Opens the location input of the taxi booking screen: kind 10 for the start, 15 for the destination. */
class ExpandClickListener(private val fragment: TaxiBookingFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.presenter.value.openLocationInput(if (kind == 15) 1 else 0)
    }
}

/** Shows the trip's start and destination once a booking link arrives, and keeps the link on the book button. */
class OnExternalLinkChanged(
    private val fragment: TaxiBookingFragment,
    private val start: TextView?,
    private val destination: TextView?,
    private val view: View,
) : (String?) -> Unit {
    override fun invoke(link: String?) {
        val params = fragment.viewModel.conReqParams.value
        start?.text = params?.start?.name
        destination?.text = params?.target?.name
        view.findViewById<View>(R.id.button_book)?.tag = link
    }
}

/** Fills the duration and distance of the booked connection when its tariff changes. */
class OnTariffChanged(private val view: View, private val fragment: TaxiBookingFragment) : (TariffResult?) -> Unit {
    override fun invoke(tariff: TariffResult?) {
        val connection = fragment.viewModel.connection.value
        fragment.connection = connection
        val summary = connection?.let { RouteSummary.of(it) }
        fragment.navigation = summary
        val context = view.context
        view.findViewById<TextView>(R.id.text_connection_duration)?.text =
            summary?.let { context.getString(R.string.haf_taxi_duration, it.durationMinutes) }
        view.findViewById<TextView>(R.id.text_connection_distance)?.text =
            summary?.takeIf { it.distanceMeters >= 0 }
                ?.let { context.getString(R.string.haf_taxi_distance, it.distanceMeters / 1000f) }
    }
}

/** Shows [dialog] while the connection loads. */
class OnLoadingChanged(private val dialog: AlertDialog) : (Boolean) -> Unit {
    override fun invoke(loading: Boolean) {
        if (loading) dialog.show() else dialog.dismiss()
    }
}

/** Shows an error event of the taxi booking screen as a toast (kind 12: the connection could not be loaded). */
class FragmentEventHandler(private val fragment: TaxiBookingFragment, private val kind: Int) : Observer<String> {
    override fun onChanged(value: String) {
        val context = fragment.context ?: return
        Toast.makeText(context, context.getString(R.string.haf_taxi_error_loading, value), Toast.LENGTH_LONG).show()
    }
}

/** Shows the trip's start and destination and searches the connection again whenever start, destination or time change. */
class OnConReqParamsChanged(private val fragment: TaxiBookingFragment) : (ConnectionRequestParams?) -> Unit {
    override fun invoke(params: ConnectionRequestParams?) {
        fragment.view?.findViewById<TextView>(R.id.text_input_start)?.text = params?.start?.name
        fragment.view?.findViewById<TextView>(R.id.text_input_destination)?.text = params?.target?.name
        if (params?.start != null && params.target != null) {
            fragment.viewModel.startConnectionSearch(params)
        }
    }
}

/** Takes the current position, once found, as the start of the taxi trip (request [id]). */
class PositionCallback(private val fragment: TaxiBookingFragment, private val id: Int) : NeedStationCallback {
    override fun onStationFound(location: Location?, requestId: Int) {
        if (location == null) return
        val holder = fragment.viewModel.conReqParams
        if (holder.value == null) holder.set(ConnectionRequestParams(location, null, null)) else holder.update { it.start = location }
    }
}
