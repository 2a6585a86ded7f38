/*
 * Shows the departures at the stop nearest the user, found once from the first located position.
 * setLocationState starts a CurrentLocationHandler lookup when the state is FOUND and neither a
 * stop nor a lookup exists. The lookup's callback stores the stop and calls refresh, which fetches
 * the station board on a new thread and posts the result to show on the UI thread. openBoard needs
 * both [station] and [fragment]. destroy cancels a pending lookup.
 */
package de.talnolor.home.view

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.core.AppHelpers
import app.core.CurrentLocationHandler
import app.core.JourneySearch
import app.core.JsonHelper
import app.core.RefreshableModuleView
import app.core.ScreenUtils
import app.core.StationBoardRequest
import app.core.StationTable
import app.core.StationTableFragment
import de.talnolor.android.R
import de.talnolor.data.Location

/**
 * The home module with the next departures at the stop nearest to the user: the stop is looked up from the first
 * position found, its board is loaded from the server and refreshed with the screen. A tap opens the stop's board.
 */
class HomeModuleNearbyDeparturesView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HomeModuleView(context, attrs), HomeLocationModule, RefreshableModuleView {

    var fragment: Fragment? = null

    /** The stop whose departures are shown; null until one is found. */
    var station: Location? = null
        /**
         * Only the lookup callback assigns it, so once found the stop stays for the module's
         * lifetime.
         */
        private set

    private val stationView = TextView(context)
    private val rows = LinearLayout(context).apply { orientation = VERTICAL }
    /**
     * Its text later changes to no position, error or no departures.
     */
    private val noteView = TextView(context).apply { setText(R.string.haf_home_module_nearby_departures_searching) }
    /**
     * Non-null while a lookup runs, which keeps a second lookup from starting.
     */
    private var lookup: CurrentLocationHandler? = null

    init {
        addView(stationView)
        addView(rows)
        addView(noteView)
        setOnClickListener { openBoard() }
    }

    override fun setLocationState(position: de.talnolor.positioning.GeoPositioning?, state: HomeLocationModule.LocationState, firstFix: Boolean) {
        // The note changes only while no stop is known, so an existing board keeps its note.
        if (state != HomeLocationModule.LocationState.FOUND) {
            if (station == null) noteView.setText(R.string.haf_home_module_nearby_departures_no_position)
            return
        }
        // Position updates after the first lookup are ignored because the stop is fixed once
        // found.
        if (station != null || lookup != null) return
        // A null location clears the guard without setting a stop, so the next FOUND state tries
        // again.
        lookup = CurrentLocationHandler(context, { location, _ ->
            lookup = null
            if (location != null) {
                station = location
                refresh()
            }
        }, 0).also { it.requestLocation() }
    }

    override fun refresh() {
        val stop = station ?: return
        // The board is fetched off the UI thread, and any exception becomes a null table, which
        // show reports as an error.
        Thread {
            val table = try {
                JourneySearch.stationBoard(context, StationBoardRequest().apply { this.station = stop })
            } catch (e: Exception) {
                null
            }
            post { show(stop, table) }
        }.start()
    }

    private fun show(stop: Location, table: StationTable?) {
        stationView.text = stop.name
        rows.removeAllViews()
        // Shows at most MAX_ROWS departures; for example, 12 entries give 5 rows.
        val entries = table?.entries.orEmpty().take(MAX_ROWS)
        for (entry in entries) {
            rows.addView(TextView(context).apply { text = entry.departureLine() })
        }
        noteView.visibility = if (entries.isEmpty()) VISIBLE else GONE
        // A null table has no entries, so the note shows the error text; a loaded but empty board
        // shows the empty text.
        noteView.setText(if (table == null) R.string.haf_home_module_nearby_departures_error else R.string.haf_home_module_nearby_departures_empty)
    }

    /** Opens the board of the stop shown. */
    fun openBoard() {
        val stop = station ?: return
        // Without a fragment to navigate from, taps do nothing.
        val screen = fragment ?: return
        trackClick("stationboard")
        val board = StationTableFragment()
        // The stop reaches the board screen as JSON under ARG_LOCATION.
        board.arguments = Bundle().apply { putString(ScreenUtils.ARG_LOCATION, JsonHelper.toJson(stop)) }
        AppHelpers.getNavigator(screen).push(board, 0)
    }

    override fun destroy() {
        // Cancels a lookup still under way and clears the guard.
        lookup?.cancel()
        lookup = null
    }

    companion object {
        const val MAX_ROWS = 5
    }
}
