package app.core

import androidx.fragment.app.FragmentActivity
import de.talnolor.data.Location
import de.talnolor.data.history.HistoryItem
import de.talnolor.ui.history.view.HistoryItemView

/**
 * A tapped row of the planner's history: a saved trip opens its details ([MyTripsItemClickListener]),
 * a search fills the planner's form, a stop becomes its destination.
 */
class HistoryItemClickListener(
    activity: FragmentActivity,
    navigator: TariffArgs,
    private val presenter: ConnectionRequestPresenter,
) : HistoryAdapter.OnItemClickListener<Any> {
    private val trips = MyTripsItemClickListener(activity, navigator)

    @Suppress("UNCHECKED_CAST")
    override fun onItemClick(view: HistoryItemView<Any>, item: HistoryItem<*>) {
        when (val data = item.getData()) {
            is Connection -> trips.onItemClick(view as HistoryItemView<Connection>, item)
            is ConnectionRequestParams -> presenter.setParams(JsonHelper.fromJson(ConnectionRequestParams::class.java, data.toJson(0)))
            is Location -> presenter.setLocation(1, data)
        }
    }
}
