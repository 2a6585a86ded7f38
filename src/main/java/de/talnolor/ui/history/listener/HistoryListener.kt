package de.talnolor.ui.history.listener

import android.content.Context
import androidx.fragment.app.Fragment
import app.core.ConnectionOverviewFragment
import app.core.ConnectionRequestParams
import app.core.CurrentLocationHandler
import app.core.TariffArgs
import de.talnolor.data.Location
import de.talnolor.data.history.SmartLocationCandidate
import de.talnolor.ui.takemethere.view.TakeMeThereView
import de.talnolor.utils.AppUtils

/** Searches connections from the current position to a chosen history or "take me there" destination. */
class HistoryListener(
    val context: Context,
    private val navigator: TariffArgs,
    val fragment: Fragment,
    val kind: Int,
) : TakeMeThereView.TakeMeThereListener {
    override fun onItemSelected(item: SmartLocationCandidate?) {
        val target = item?.getLocation() ?: return
        searchFromHere(context, navigator, target)
    }

    companion object {
        /** Searches the connections from the stop nearest the present position to [target]; nothing without a position. */
        @JvmStatic
        fun searchFromHere(context: Context, navigator: TariffArgs, target: Location) {
            CurrentLocationHandler(context, { start, _ ->
                if (start != null) AppUtils.runOnUiThread { showConnections(navigator, ConnectionRequestParams(start, target, null)) }
            }, 0).requestLocation()
        }

        /** Opens the overview of the connections [params] ask for. */
        @JvmStatic
        fun showConnections(navigator: TariffArgs, params: ConnectionRequestParams) {
            val overview = ConnectionOverviewFragment()
            overview.arguments = ConnectionOverviewFragment.createArguments(params, false, false, null, false, true)
            navigator.push(overview, 0)
        }
    }
}
