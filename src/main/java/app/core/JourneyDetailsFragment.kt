package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.LiveData
import de.talnolor.data.Journey
import de.talnolor.ui.view.CustomListView

/**
 * The details of a journey: its direction with the header-info messages, its stops, and message
 * lists above and below. A new journey rebuilds the message lists.
 */
open class JourneyDetailsFragment : TalnolorDialogFragment() {

    @JvmField var journey: Journey? = null
    @JvmField var headerMessageAdapter: MessageListAdapter<Journey>? = null
    @JvmField var footerMessageAdapter: MessageListAdapter<Journey>? = null
    @JvmField var headerInfoMessageAdapter: MessageListAdapter<Journey>? = null
    @JvmField var directionView: JourneyDirectionHolder.DirectionView? = null
    private var headerList: CustomListView? = null
    private var footerList: CustomListView? = null
    private var stopsView: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val layout = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        headerList = CustomListView(context).also { layout.addView(it) }
        directionView = JourneyDirectionHolder.DirectionView(context).also { layout.addView(it) }
        stopsView = TextView(context).also { layout.addView(it) }
        footerList = CustomListView(context).also { layout.addView(it) }
        return ScrollView(context).apply { addView(layout) }
    }

    /** Follows [journey] while the view exists. */
    fun observeJourney(journey: LiveData<Journey?>) {
        journey.observe(viewLifecycleOwner, DispatchObserver(this, 23))
    }

    /** The journey the messages are chosen for. */
    fun getMessageContext(): Journey? = journey

    fun updateHeader() {
        val journey = journey
        setTitle(journey?.name)
        directionView?.directionText?.text = journey?.stops?.lastOrNull()?.location?.name
        headerList?.setAdapter(headerMessageAdapter)
        // Each stop with its departure time, the last with its arrival.
        stopsView?.text = journey?.stops?.joinToString("\n") { ConnectionDetailsBaseAdapter.line(it, it.departureTime >= 0 || it.rtDepartureTime >= 0) }
    }

    fun updateFooter() {
        footerList?.setAdapter(footerMessageAdapter)
    }
}
