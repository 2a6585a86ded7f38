package app.core

import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.app.MainConfig
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.maps.events.CameraEvent
import de.talnolor.spf.R
import de.talnolor.tariff.TariffActionHandler
import de.talnolor.tariff.TariffListAdapter
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.ui.view.ComplexButton
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.HafaslibUtils
import de.talnolor.utils.UiUtils
import de.talnolor.utils.options.LineFilterDescriptionProvider

/**
 * The kind fixes the types of owner, argument and the value: 0 is TariffViewModel, Button,
 * TariffResult; 1 is TextView, String, CameraEvent; 2 is LineFilterScreen, ComplexButton, nullable
 * ConnectionRequestParams; 3 is ConnectionListViewModel, group id String, ConnectionsResult; any
 * other kind is ConnectionDetailsScreen, RecyclerView, TariffSummary. A mismatch throws
 * ClassCastException in onChanged.
 */
class ChangeObserver(val kind: Int, owner: Any, argument: Any) : Observer<Any?> {

    val owner = owner
    val argument = argument

    override fun onChanged(t: Any?) {
        if(this.kind == 0){
            val owner = this.owner as TariffViewModel
            val argument = this.argument as Button
            val t = t as TariffResult
            argument.setOnClickListener(TariffClickListener(0, owner, t))
        } else if(this.kind == 1){
            val owner = this.owner as TextView
            val argument = this.argument as String
            val t = t as CameraEvent
            // A null bounds value is appended as the text "null".
            owner.setText("ConfigName= " + argument + "\nCenter= " + t.getCenter() + "\nZoom= " + t.getZoom() + "\tBearing= " + t.getBearing() + "\tTilt= " + t.getTilt() + "\nBounds= " + t.getBounds()?.let({ bounds -> bounds.joinToString() }))
        } else if(this.kind == 2){
            val owner = this.owner as LineFilterScreen
            val argument = this.argument as ComplexButton
            val t = t as ConnectionRequestParams?
            argument.setSummaryText(if(t != null) LineFilterDescriptionProvider(owner.context, t).getOptionsDescription() else owner.context.getString(R.string.haf_option_line_filter_default))
        } else if (this.kind == 3) {
            val owner = this.owner as ConnectionListViewModel
            val argument = this.argument as String
            val t = t as ConnectionsResult
            // If no item has this group id, the result is ignored.
            owner.items.find(
                fun(it: ConnectionListViewModel.GroupHeaderItem): Boolean {
                    return it.groupId == argument
                }
            )?.let(
                fun(listItem: ListItemBase.Item) {
                    val r21: Connections? = t.connections
                    // When the matched item is the connection header, the results go onto the
                    // header, and no loading header or section row is added.
                    val isHeader: Boolean = listItem == owner.connectionHeader
                    val connectionHeader: ConnectionListViewModel.ConnectionHeaderItem? = owner.connectionHeader
                    connectionHeader?.let(
                        fun(header: ConnectionListViewModel.ConnectionHeaderItem){
                            // Push is offered only for a complete result in HYBRID mode.
                            header.isPushEnabled = r21 != null && r21.isComplete() && AppSettings.instance.getMode() == MainConfig.Mode.HYBRID
                            header.description = r21?.describe()
                            if(isHeader) {
                                header.connections = r21
                            }
                            owner.updateItem(header)
                        }
                    )
                    val overviewHeader: ConnectionListViewModel.OverviewHeaderItem? = owner.overviewHeader
                    overviewHeader?.let(
                        fun(header: ConnectionListViewModel.OverviewHeaderItem){
                            header.description = r21?.describe()
                            if(isHeader) {
                                header.connections = r21
                            }
                            if(r21 != null) {
                                header.hasConnections = true
                            }
                            owner.updateItem(header)
                        }
                    )

                    val list = ArrayList<ListItemBase.Item>()

                    if(!isHeader){
                        if(t.isLoading) {
                            list.add(ConnectionListViewModel.GroupHeaderItem(4, argument))
                        }
                        if(r21 != null) {
                            list.add(ConnectionListViewModel.SectionItem(r21, argument))
                        }
                    }

                    val scrollButtonsBelowOnly = AppSettings.instance.getBoolean("OVERVIEW_SCROLLBUTTONS_ONLY_BELOW_LIST", true)

                    val showEarlier = !owner.scrollButtonsHidden && r21 != null && r21.canLoadEarlier()
                    val showLater = !owner.scrollButtonsHidden && r21 != null && r21.canLoadLater()

                    // The earlier button goes above the results only when buttons are not
                    // restricted to below the list, which defaults to true.
                    if(!scrollButtonsBelowOnly && showEarlier){
                        list.add(ConnectionListViewModel.ScrollButtonItem(6, argument, !t.isLoading))
                    }

                    var error: CharSequence? = null
                    val throwable: Throwable? = t.error?.peek()
                    if(throwable != null){
                        error = ErrorMessageFormatter.formatErrorForOutput(owner.context, throwable)
                    }
                    // The no-connection text is used only when the search is COMPLETE, no error
                    // was raised and there are no connections.
                    if(error == null && t.state === ConnectionsResult.ResultState.COMPLETE && (r21 == null || HafaslibUtils.isEmpty(r21))){
                        error = owner.context.getString(R.string.haf_no_connection)
                    }
                    if(error != null){
                        // With nothing to list, the error becomes a list row; with connections
                        // shown it can only appear as a toast.
                        if(r21 == null || HafaslibUtils.isEmpty(r21)){
                            list.add(ConnectionListViewModel.ErrorItem(error, argument))
                        } else if(listItem.isError) {
                            // consume() is non-null only the first time, so the toast shows once
                            // per error, while peek() above leaves the error readable for later
                            // changes.
                            if(t.error?.consume() != null){
                                UiUtils.showToast(owner.context, error)
                            }
                        }

                    }

                    if(r21 != null){
                        var new = ConnectionsSnapshot(HafaslibUtils.connections(r21), t.state)
                        var resultsItem: ConnectionListViewModel.ResultsItem? = listItem as? ConnectionListViewModel.ResultsItem
                        resultsItem?.let(
                            fun(item: ConnectionListViewModel.ResultsItem) {
                                // An equal snapshot clears resultsItem, so the item is not updated
                                // again.
                                if(item.snapshot == new){
                                    resultsItem = null
                                }
                                resultsItem?.let(
                                    fun(item: ConnectionListViewModel.ResultsItem){
                                        item.snapshot = new
                                        owner.updateItem(item)
                                    }
                                )
                            }
                        )

                        var reqParams = r21.requestParams()
                        // Without request params the search time falls back to ClockTime(0).
                        var searchTime: ClockTime = reqParams?.date ?: ClockTime(0)
                        // Adds a date item when no connection falls on the day of the search time
                        if(!HafaslibUtils.isEmpty(r21)) {
                            val dayOfSearchTime: Int = searchTime.getDay()
                            val directionForward: Boolean = r21.requestParams().isForward
                            var found = false
                            var i = 0
                            while (i < r21.getConnectionCount()) {
                                val it = r21.connectionAt(i)
                                if (it != null) {
                                    // Forward searches compare the connection's own date when
                                    // present; otherwise the day comes from findSearchTime.
                                    val dayOfConnection: Int = if (directionForward && it.getDate() != null) it.getDate().getDay() else TalnolorTariffHelper.findSearchTime(it).getDay()
                                    if (dayOfConnection == dayOfSearchTime) {
                                        found = true
                                        break
                                    }
                                }
                                i++
                            }
                            if (!found) {
                                list.add(ConnectionListViewModel.LoadingItem(argument, searchTime))
                            }

                        }
                        val params = r21.requestParams()
                        // && binds tighter than ||, so times are read as arrivals for
                        // TIME_ARRIVAL, or for TIME_AUTO on a backward search.
                        val checkArrivalTime = r21.sortType() === TalnolorDataTypes.ConnectionSortType.TIME_ARRIVAL || r21.sortType() === TalnolorDataTypes.ConnectionSortType.TIME_AUTO && !r21.requestParams().isForward
                        var rowItem: ConnectionListViewModel.ConnectionRowItem? = null
                        var groupSize = 0
                        var isMasterConnection = false
                        HafaslibUtils.connections(r21).forEachIndexed { index, connection ->
                            val currentRow = rowItem
                            // Connections with the same key are grouped under one row item
                            if (currentRow == null || currentRow.keyOf(currentRow.connection) != currentRow.keyOf(connection)) {
                                // A row's group size is only known once the key changes, so it is
                                // written back to the previous row here and to the last row after
                                // the loop. With keys A, A, B, row A gets 2 and row B gets 1.
                                currentRow?.groupSize = groupSize
                                val newRow = ConnectionListViewModel.ConnectionRowItem(argument, connection, checkArrivalTime)
                                list.add(newRow)
                                rowItem = newRow
                                groupSize = 0
                            } else if (owner.showSeparators) {
                                list.add(ListItemBase.Item(14))
                            }
                            groupSize++
                            if (index == 0 && connection.getId() == "MASTERCON-0") {
                                isMasterConnection = true
                            }
                            if (index == 2) {
                                isMasterConnection = false
                            }
                            val hasFilter = params.isFiltered || params.filter != null
                            list.add(ConnectionListViewModel.ConnectionCardItem(argument, connection, params, hasFilter, isMasterConnection, new.scrollIndex, owner.highlightIndex))
                        }
                        rowItem?.groupSize = groupSize
                    }
                    if (showLater) {
                        // Type 11 is used when the earlier button is also placed below the list,
                        // 10 otherwise.
                        val type = if (scrollButtonsBelowOnly && showEarlier) 11 else 10
                        list.add(ConnectionListViewModel.ScrollButtonItem(type, argument, !t.isLoading))
                    } else if (scrollButtonsBelowOnly && showEarlier) {
                        list.add(ConnectionListViewModel.ScrollButtonItem(6, argument, !t.isLoading))
                    }
                    listItem.setItems(list)
                }
            )
        } else {
            val owner = this.owner as ConnectionDetailsScreen
            val argument = this.argument as RecyclerView
            val t = t as TariffSummary
            val activity = owner.requireActivity()
            val handlerActivity = owner.requireActivity()
            val navigator = LiveDataUtils.getNavigator(owner)
            argument.setAdapter(
                TariffListAdapter(
                    activity,
                    t,
                    false,
                    null,
                    TariffActionHandler(handlerActivity, navigator),
                    MainConfig.instance.getEnum("DETAILS_TARIFF_LIST_MODE", MainConfig.TariffListMode.UNGROUPED)
                )
            )
            // The quick actions are refreshed with the current state after every new tariff
            // summary.
            owner.quickactions?.update(owner.quickactionState)
        }
    }
}
