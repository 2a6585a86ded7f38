/*
 * A single Observer that runs one of five unrelated update routines, chosen by kind, and casts
 * owner, argument and the observed value to the types that routine expects. Kind 0 attaches a
 * tariff click listener to a button, 1 prints camera state into a text view, 2 sets a line filter
 * summary, and 3 rebuilds one connection group's child items from a search result. Any other kind
 * installs a tariff adapter on a details screen. The creator must pair kind with matching owner
 * and argument types, because a mismatch fails with a ClassCastException on the first emitted
 * value.
 */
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

class ChangeObserver(val kind: Int, owner: Any, argument: Any) : Observer<Any?> {

    /**
     * owner and argument are stored untyped; each branch of onChanged casts them to the types it
     * needs.
     */
    val owner = owner
    val argument = argument

    /**
     * LiveData calls this with each new value, and since the branch depends only on kind, one
     * observer instance always runs the same routine.
     */
    override fun onChanged(t: Any?) {
        if(this.kind == 0){
            val owner = this.owner as TariffViewModel
            val argument = this.argument as Button
            val result = t as TariffResult
            // A new listener replaces the previous one on every emission, so a click always acts
            // on the latest result.
            argument.setOnClickListener(TariffClickListener(0, owner, result))
        } else if(this.kind == 1){
            val owner = this.owner as TextView
            val argument = this.argument as String
            val event = t as CameraEvent
            // When getBounds returns null, the safe call yields null and the text shows "null"
            // after "Bounds= ".
            owner.setText("ConfigName= " + argument + "\nCenter= " + event.getCenter() + "\nZoom= " + event.getZoom() + "\tBearing= " + event.getBearing() + "\tTilt= " + event.getTilt() + "\nBounds= " + event.getBounds()?.let({ bounds -> bounds.joinToString() }))
        } else if(this.kind == 2){
            val owner = this.owner as LineFilterScreen
            val argument = this.argument as ComplexButton
            // A null value is accepted here and selects the default summary string instead of a
            // description built from the parameters.
            val params = t as ConnectionRequestParams?
            argument.setSummaryText(if(params != null) LineFilterDescriptionProvider(owner.context, params).getOptionsDescription() else owner.context.getString(R.string.haf_option_line_filter_default))
        } else if (this.kind == 3) {
            val owner = this.owner as ConnectionListViewModel
            val argument = this.argument as String
            val result = t as ConnectionsResult
            // Only the group whose groupId equals argument is rebuilt; if no item matches, nothing
            // in this branch runs.
            owner.items.find(
                fun(it: ConnectionListViewModel.GroupHeaderItem): Boolean {
                    return it.groupId == argument
                }
            )?.let(
                fun(listItem: ListItemBase.Item) {
                    val connections: Connections? = result.connections
                    // isHeader is true when the found item is the connection header itself; then
                    // the headers take the connections, and the loading and section rows are not
                    // added.
                    val isHeader: Boolean = listItem == owner.connectionHeader
                    val connectionHeader: ConnectionListViewModel.ConnectionHeaderItem? = owner.connectionHeader
                    connectionHeader?.let(
                        fun(header: ConnectionListViewModel.ConnectionHeaderItem){
                            // Push is offered only for a complete result while the app runs in
                            // hybrid mode.
                            header.isPushEnabled = connections != null && connections.isComplete() && AppSettings.instance.getMode() == MainConfig.Mode.HYBRID
                            header.description = connections?.describe()
                            if(isHeader) {
                                header.connections = connections
                            }
                            owner.updateItem(header)
                        }
                    )
                    val overviewHeader: ConnectionListViewModel.OverviewHeaderItem? = owner.overviewHeader
                    overviewHeader?.let(
                        fun(header: ConnectionListViewModel.OverviewHeaderItem){
                            header.description = connections?.describe()
                            if(isHeader) {
                                header.connections = connections
                            }
                            // hasConnections is only ever set to true here, so a later null result
                            // does not reset it.
                            if(connections != null) {
                                header.hasConnections = true
                            }
                            owner.updateItem(header)
                        }
                    )

                    // list collects the group's new children in display order and replaces the old
                    // ones in a single setItems call at the end.
                    val list = ArrayList<ListItemBase.Item>()

                    if(!isHeader){
                        if(result.isLoading) {
                            list.add(ConnectionListViewModel.GroupHeaderItem(4, argument))
                        }
                        if(connections != null) {
                            list.add(ConnectionListViewModel.SectionItem(connections, argument))
                        }
                    }

                    // When this setting is true, which is the default, the earlier button is moved
                    // below the list next to the later button.
                    val scrollButtonsBelowOnly = AppSettings.instance.getBoolean("OVERVIEW_SCROLLBUTTONS_ONLY_BELOW_LIST", true)

                    // Both buttons need a result, visible scroll buttons and more connections in
                    // that direction.
                    val showEarlier = !owner.scrollButtonsHidden && connections != null && connections.canLoadEarlier()
                    val showLater = !owner.scrollButtonsHidden && connections != null && connections.canLoadLater()

                    if(!scrollButtonsBelowOnly && showEarlier){
                        // Each scroll button is enabled only while no load is running.
                        list.add(ConnectionListViewModel.ScrollButtonItem(6, argument, !result.isLoading))
                    }

                    var error: CharSequence? = null
                    // peek reads the error without consuming it; consume is called only when a
                    // toast is about to be shown.
                    val throwable: Throwable? = result.error?.peek()
                    if(throwable != null){
                        error = ErrorMessageFormatter.formatErrorForOutput(owner.context, throwable)
                    }
                    // A finished search with no connections is reported as an error even when no
                    // throwable was delivered.
                    if(error == null && result.state === ConnectionsResult.ResultState.COMPLETE && (connections == null || HafaslibUtils.isEmpty(connections))){
                        error = owner.context.getString(R.string.haf_no_connection)
                    }
                    if(error != null){
                        // With nothing to list, the error becomes an inline row; when connections
                        // exist, it is only toasted, and only if listItem.isError is set and
                        // consume returns the error.
                        if(connections == null || HafaslibUtils.isEmpty(connections)){
                            list.add(ConnectionListViewModel.ErrorItem(error, argument))
                        } else if(listItem.isError) {
                            if(result.error?.consume() != null){
                                UiUtils.showToast(owner.context, error)
                            }
                        }

                    }

                    if(connections != null){
                        // The snapshot pairs the connection list with the result state, and
                        // equality with the stored snapshot decides whether the results item is
                        // updated.
                        var new = ConnectionsSnapshot(HafaslibUtils.connections(connections), result.state)
                        var resultsItem: ConnectionListViewModel.ResultsItem? = listItem as? ConnectionListViewModel.ResultsItem
                        resultsItem?.let(
                            fun(item: ConnectionListViewModel.ResultsItem) {
                                // An unchanged snapshot clears resultsItem, so the inner block
                                // skips the update.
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

                        var reqParams = connections.requestParams()
                        // Without request parameters the search time falls back to ClockTime(0).
                        var searchTime: ClockTime = reqParams?.date ?: ClockTime(0)
                        // Adds a date item when no connection falls on the day of the search time
                        if(!HafaslibUtils.isEmpty(connections)) {
                            val dayOfSearchTime: Int = searchTime.getDay()
                            val directionForward: Boolean = connections.requestParams().isForward
                            var found = false
                            var i = 0
                            while (i < connections.getConnectionCount()) {
                                val connection = connections.connectionAt(i)
                                if (connection != null) {
                                    // Forward searches use the connection's own date, while
                                    // backward searches and connections without a date use the
                                    // search time that TalnolorTariffHelper derives.
                                    val dayOfConnection: Int = if (directionForward && connection.getDate() != null) connection.getDate().getDay() else TalnolorTariffHelper.findSearchTime(connection).getDay()
                                    if (dayOfConnection == dayOfSearchTime) {
                                        found = true
                                        break
                                    }
                                }
                                i++
                            }
                            // For example, a search on day 12 whose connections fall on days 13
                            // and 14 leaves found false and adds a loading item that carries the
                            // search time.
                            if (!found) {
                                list.add(ConnectionListViewModel.LoadingItem(argument, searchTime))
                            }

                        }
                        val params = connections.requestParams()
                        // Because && binds tighter than ||, the backward-search test applies only
                        // to TIME_AUTO; TIME_ARRIVAL always checks the arrival time.
                        val checkArrivalTime = connections.sortType() === TalnolorDataTypes.ConnectionSortType.TIME_ARRIVAL || connections.sortType() === TalnolorDataTypes.ConnectionSortType.TIME_AUTO && !connections.requestParams().isForward
                        var rowItem: ConnectionListViewModel.ConnectionRowItem? = null
                        var groupSize = 0
                        var isMasterConnection = false
                        // Consecutive connections with the same key share one row item. For keys
                        // A, A, B the list gets row A, card, an optional separator, card, then row
                        // B and its card, and the group sizes end up as 2 and 1.
                        HafaslibUtils.connections(connections).forEachIndexed { index, connection ->
                            val currentRow = rowItem
                            // Connections with the same key are grouped under one row item
                            if (currentRow == null || currentRow.keyOf(currentRow.connection) != currentRow.keyOf(connection)) {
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
                                // The flag is set only when the first connection has the id
                                // MASTERCON-0, so it applies to the cards at index 0 and 1 and is
                                // false from index 2 on.
                                isMasterConnection = true
                            }
                            if (index == 2) {
                                isMasterConnection = false
                            }
                            // A card counts as filtered when the request is marked filtered or
                            // carries any filter.
                            val hasFilter = params.isFiltered || params.filter != null
                            list.add(ConnectionListViewModel.ConnectionCardItem(argument, connection, params, hasFilter, isMasterConnection, new.scrollIndex, owner.highlightIndex))
                        }
                        // The last row's size is known only after the loop, so it is stored here.
                        rowItem?.groupSize = groupSize
                    }
                    if (showLater) {
                        // When the earlier button also belongs below the list, type 11 is used
                        // instead of 10, and no separate type 6 item is added.
                        val type = if (scrollButtonsBelowOnly && showEarlier) 11 else 10
                        list.add(ConnectionListViewModel.ScrollButtonItem(type, argument, !result.isLoading))
                    } else if (scrollButtonsBelowOnly && showEarlier) {
                        list.add(ConnectionListViewModel.ScrollButtonItem(6, argument, !result.isLoading))
                    }
                    listItem.setItems(list)
                }
            )
        } else {
            // Every kind other than 0 to 3 reaches this branch.
            val owner = this.owner as ConnectionDetailsScreen
            val argument = this.argument as RecyclerView
            val summary = t as TariffSummary
            val activity = owner.requireActivity()
            val handlerActivity = owner.requireActivity()
            val navigator = LiveDataUtils.getNavigator(owner)
            // Each summary installs a new adapter; the list mode comes from
            // DETAILS_TARIFF_LIST_MODE and is UNGROUPED when that setting is absent.
            argument.setAdapter(
                TariffListAdapter(
                    activity,
                    summary,
                    false,
                    null,
                    TariffActionHandler(handlerActivity, navigator),
                    MainConfig.instance.getEnum("DETAILS_TARIFF_LIST_MODE", MainConfig.TariffListMode.UNGROUPED)
                )
            )
            // Quick actions are refreshed after the adapter is set and are skipped when the screen
            // has none.
            owner.quickactions?.update(owner.quickactionState)
        }
    }
}
