/*
 * Runs one of several click actions chosen by an integer action type, casting target and argument
 * to the types that action expects: 0 selects a station board request, 1 reports a suggestion's
 * location, 2 tracks and closes a map flyout, 3 reports a tariff click, 4 expands or collapses a
 * connection group, 5 saves a connection to history, and any other value opens a connection's
 * tariff. Toggling a group goes through the private toggleExpanded helper below. That helper
 * rewrites the view model's group state, and the listener then stores the flag and publishes the
 * new set.
 */
package app.core

import android.view.View
import android.widget.ImageView
import de.talnolor.android.R
import de.talnolor.app.AppPreferences
import de.talnolor.data.history.History
import de.talnolor.maps.flyout.Flyout
import de.talnolor.maps.flyout.MapFlyout
import de.talnolor.tariff.TariffEntryView
import de.talnolor.tracking.Webbug
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.ui.view.ConnectionView
import java.util.Locale

/**
 * If target or argument does not match what the action type expects, the cast in onClick throws,
 * so whoever creates the listener must pair them correctly.
 */
class ClickActionListener(private val actionType: Int, private val target: Any?, private val argument: Any?): View.OnClickListener {


    override fun onClick(view: View) {
        when (actionType) {
            0 -> {
                target as StationBoardView
                argument as StationBoardRequest
                val presenter = target.presenter
                presenter.select(argument)
            }
            1 -> {
                target as SuggestionList.Entry
                argument as SuggestionList.Callback
                argument.onSelected(target.location)
            }
            2 -> {
                target as MapFlyout
                argument as Flyout
                // The flyout type is lowercased and underscores become dashes, so a type written
                // A_B is tracked as a-b.
                Webbug.trackEvent("mapflyout-close-pressed", Webbug.Param("type", target.trackingFlyoutType.lowercase(Locale.getDefault()).replace('_', '-')))
                argument.close(false)
            }
            3 -> {
                target as TariffEntryView
                argument as TariffEntryView.OnTariffClickListener
                argument.onTariffClicked(target.entry.tariff, "tariff-selected")
            }
            4 -> {
                target as ConnectionListViewModel.GroupViewHolder
                argument as ConnectionGroupsViewModel
                val item: ListItemBase.Item? = target.getItem()
                if (item is ConnectionListViewModel.GroupHeaderItem) {
                    val icon: ImageView = target.icon
                    // next is the state after this click; expanding shows the collapse drawable
                    // and collapsing shows the expand drawable.
                    val next = !item.expanded
                    icon.setImageResource(
                        if (next) R.drawable.haf_connection_collapse else R.drawable.haf_connection_expand
                    )
                    val groupId = item.groupId

                    if (groupId != null) {
                        val groupSet = toggleExpanded(argument, groupId,
                            !item.expanded
                        )

                        // A null set means the group was not found or was already in that state,
                        // so nothing is stored or published.
                        if (groupSet != null) {
                            AppPreferences.getInstance().setGroupExpanded(groupId, !item.expanded)
                            if (!item.expanded) {
                                // expanded a group => trigger requesting an update
                                val baseParams =
                                    argument.requestParams.value as ConnectionRequestParams?
                                if (baseParams != null) {
                                    // Only the subscription of this group is refreshed, and only
                                    // when request parameters are set.
                                    val sub = argument.state.subscriptions.get(groupId)
                                    sub?.update(baseParams)
                                }
                            }

                            // LiveData value must be set on the main thread, where click callbacks
                            // run.
                            argument.groupSetLiveData.value = groupSet
                        }
                    }
                }
            }
            5 -> {
                target as ConnectionDetailsScreen.SaveClickListener
                argument as Connection
                // The connection is added to history first, then the save button is shown as
                // saved.
                History.add(StoredConnection(argument), target.screen.savedStore)
                target.screen.quickActions.setSaveButtonState(true)
            }
            else -> {
                target as ConnectionView
                // With no callback nothing is shown; otherwise the callback must be a
                // CallbackAdapter whose target is the overview fragment, or the cast throws.
                val journeyCallback = argument as JourneyCallback?
                if (journeyCallback != null) {
                    target.tariff?.let { tariff ->
                        val fragment = (journeyCallback as CallbackAdapter).target as ConnectionOverviewFragment
                        TariffFactory.showTariff(
                            fragment.requireActivity(),
                            tariff,
                            LiveDataUtils.getNavigator(fragment),
                            "tripplanner-overview-tariffcontent-pressed"
                        )
                    }
                }
            }
        }
    }
}

/**
 * Returns the updated group set, or null if the group id is unknown or the group already has the
 * requested state.
 */
private fun toggleExpanded(
    vm: ConnectionGroupsViewModel,
    groupId: String,
    expanded: Boolean
): ConnectionGroupSet? {
    val cgs = vm.state.groupSet

    val newEntry = cgs.entries.find { it.id == groupId } ?: return null

    if (newEntry.expanded == expanded) {
        // already in the requested state
        return null
    }

    // Builds a new set in which only the matching entry changes; for example, with entries a
    // collapsed and b expanded, expanding a gives a expanded and b expanded.
    val updatedSet = ConnectionGroupSet(
        id = cgs.id,
        entries = cgs.entries.map { entry ->
            if (entry.id == groupId) {
                entry.copy(expanded = expanded)
            } else {
                entry
            }
        }
    )
    vm.state.groupSet = updatedSet

    // The matching set in the list of all sets is replaced by id too, so both fields hold the same
    // set; sets with other ids stay as they are.
    vm.state.groupSets = vm.state.groupSets.map { entry ->
        if (entry.id == updatedSet.id) {
            updatedSet
        } else {
            entry
        }
    }

    return vm.state.groupSet
}
