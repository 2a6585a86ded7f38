package de.talnolor.ui.history.listener

import android.content.Context
import androidx.fragment.app.Fragment
import app.core.ConnectionOverviewFragment
import app.core.ConnectionRequestParams
import app.core.TariffArgs
import de.talnolor.data.history.SmartLocationCandidate
import de.talnolor.ui.takemethere.view.TakeMeThereView

/** Searches connections from the current position to a chosen history or "take me there" destination. */
class HistoryListener(
    val context: Context,
    private val navigator: TariffArgs,
    val fragment: Fragment,
    val kind: Int,
) : TakeMeThereView.TakeMeThereListener {
    override fun onItemSelected(item: SmartLocationCandidate?) {
        val target = item?.getLocation() ?: return
        val overview = ConnectionOverviewFragment()
        overview.arguments = ConnectionOverviewFragment.createArguments(
            ConnectionRequestParams(null, target, null), false, false, null, false, true)
        navigator.push(overview, 0)
    }
}
