/*
 * Handles an observed value in one of many ways, chosen by the integer type, by casting the target
 * and the value to the types that branch expects. Branches update a specific screen, holder,
 * fragment or view: they relabel navigation entries, refill adapters, show toasts or snackbars,
 * swap icons, rebuild a bottom navigation bar, refresh lists or navigate back. Any type without
 * its own branch treats the target as a CompoundButton and syncs its checked state. Each type must
 * be paired with a matching target and value type, because a mismatch fails at the cast with a
 * ClassCastException.
 */
package app.core

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import de.talnolor.app.menu.TalnolorBottomNavigationProvider
import de.talnolor.app.menu.entries.IconizedMenuEntry
import de.talnolor.app.menu.entries.NavigationMenuEntry
import de.talnolor.app.menu.entries.TextualMenuEntry
import de.talnolor.data.Location
import de.talnolor.home.view.HomeModuleRssView
import de.talnolor.maps.events.CameraEvent
import de.talnolor.maps.view.DefaultMapContent
import de.talnolor.spf.R
import de.talnolor.ui.bottomnavigation.BottomNavigationBar
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.ui.view.CustomListView
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.UiUtils
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.isItTrue
import de.talnolor.utils.material.SnackbarUtils
import java.io.IOException

/**
 * Observer whose reaction is selected by [type]; [target] is the object the observed value is applied to.
 */
class SwitchObserver(@JvmField val target: Any, @JvmField val type: Int) : Observer<Any?> {
    /**
     * Unchecked casts occur because list values are cast to List<Nothing>, and only the List part
     * is checked at runtime.
     */
    @SuppressLint("NotifyDataSetChanged")
    @Suppress("UNCHECKED_CAST")
    override fun onChanged(t: Any?) {
        when (type) {
            0 -> {
                val host = target as MainNavigationScreen
                // A null value counts as inactive, so the tickets entry gets the plain title.
                val active = t as Boolean?
                val provider = host.navigationMenuProvider
                // Only a TalnolorBottomNavigationProvider gets its ticket_shop entry relabeled,
                // but applyPendingChanges runs for any provider.
                if (provider is TalnolorBottomNavigationProvider) {
                    provider.modifyEntry(
                        host,
                        "ticket_shop",
                        host.getString(
                            if (active != null && active) R.string.haf_nav_title_active_tickets
                            else R.string.haf_nav_title_tickets
                        )
                    )
                }
                host.navigationMenuProvider.applyPendingChanges()
            }
            1 -> {
                val holder = target as TextFields.TextFieldHolder
                val text = t as String?
                holder.validState = TextFields.validate(text)
                // With no stored contact, changedState is always true. With a contact, it is false
                // only while the text matches the contact's name exactly.
                val contact = holder.outer.emergencyContact
                // unchanged only while the text equals the stored contact's name
                holder.changedState = !(contact != null && contact.name == text)
                holder.update()
            }
            2 -> {
                val holder = target as MeansOfTransportActivityHolder
                val adapter = holder.productsAdapter
                // notifyDataSetChanged then redraws every row for the replaced product list.
                adapter.products = t as List<Nothing>?
                adapter.notifyDataSetChanged()
            }
            3 -> {
                val holder = target as StationTableChoiceHolder
                // The value is cast as non-null, so a null emission throws here.
                val choices = t as List<Nothing>
                holder.choices = choices
                val adapter = holder.choiceAdapter
                // Clearing before addAll makes the adapter items mirror the new choices exactly,
                // with nothing kept from earlier emissions.
                adapter.items.clear()
                adapter.items.addAll(choices)
            }
            4 -> {
                val module = target as HomeModuleRssView
                val state = t as RssLoadState?
                if (state is RssLoadState.Loading && module.showContent) {
                    ViewUtils.setVisible(module.moduleLayout.findViewById(R.id.home_module_progress), true)
                } else {
                    module.hideProgress()
                    if (state is RssLoadState.Success) {
                        // If the channel LiveData is still observed and already holds this
                        // module's channel, the Success emission is ignored and the displayed data
                        // is kept.
                        val liveData = module.channelLiveData
                        if (liveData != null && liveData.hasObservers()) {
                            val value = liveData.value
                            if (value != null && value.channel.id == module.channelId) {
                                return
                            }
                        }
                        // The first loaded item whose channel id matches channelId clears the
                        // error and shows the channel. If nothing matches, the load succeeded
                        // without this channel.
                        for (item in state.items) {
                            if (module.channelId == item.channel.id) {
                                module.setErrorMessage(null)
                                module.showChannel()
                                return
                            }
                        }
                        // Here the load succeeded without this channel, so a partial-failure
                        // message is set and the observed channel is dropped.
                        module.setErrorMessage(module.context.getString(R.string.haf_error_rss_load_failed_partial))
                        module.channelLiveData = null
                        // The current channel, items, visibility and title are reset only while
                        // content is showing.
                        if (module.showContent) {
                            module.currentChannel = null
                            module.itemAdapter.setItems(null)
                            module.setContentVisible(false)
                            module.updateTitle(null)
                        }
                        return
                    }
                    if (state is RssLoadState.Error) {
                        val channelId = module.channelId
                        // Because && binds tighter than ||, the error applies when it names this
                        // module's channel or names none. For example, with module channel "a", an
                        // error for "b" does nothing, while an error with a null channel clears
                        // the module.
                        if (channelId != null && channelId == state.channelId || state.channelId == null) {
                            module.setErrorMessage(state.error.toString())
                            module.channelLiveData = null
                            if (module.showContent) {
                                module.currentChannel = null
                                module.itemAdapter.setItems(null)
                                module.setContentVisible(false)
                                module.updateTitle(null)
                            }
                        }
                    }
                }
            }
            5 -> {
                val screen = target as StationTableScreen
                val selected = t as Int?
                val intValue = selected ?: 0
                // The primary and secondary filters always receive the same value.
                screen.productFilter.setSelectedProducts(intValue)
                screen.secondaryProductFilter.setSelectedProducts(intValue)
                val filterActive = intValue != 0
                val action = screen.filterAction
                if (action != null) {
                    if (filterActive) {
                        action.setIconResId(de.talnolor.android.R.drawable.haf_action_stationtable_filter_active)
                    } else {
                        action.setIconResId(de.talnolor.android.R.drawable.haf_action_stationtable_filter)
                    }
                }
                // Invalidating the options menu makes the activity rebuild it, so the new filter
                // icon appears.
                screen.requireActivity().invalidateOptionsMenu()
            }
            6 -> (target as ChartHolder).let { holder ->
                holder.descriptionView.setDescriptionText(t as String?)
            }
            7 -> (target as CustomListView).let { list ->
                list.setAdapter(t as ListAdapterBase?)
            }
            8 -> (target as RefreshController).refresh()
            9 -> {
                val screen = target as ConnectionHistoryScreen
                val event = t as SnackbarEvent?
                if (event != null) {
                    val snackbar = SnackbarUtils.createSnackbar(screen.connectionHistoryView, event.message, event.duration)
                    snackbar.setAction(event.actionText, event.actionListener)
                    snackbar.addCallback(event.callback)
                    snackbar.show()
                }
            }
            10 -> {
                val holder = target as MapHolder
                // The camera event is stored even when no filter is applied afterwards.
                holder.cameraEvent = t as CameraEvent?
                val value = holder.mapViewModel.mapConfiguration.value
                if (value != null) {
                    val mobilityMapConfiguration = value.mobilityMapConfiguration
                    // A filter created from null is applied only when a map configuration exists,
                    // has a mobility part, and that part's enabled flag fails isItTrue.
                    if (mobilityMapConfiguration != null && !mobilityMapConfiguration.enabled.isItTrue()) {
                        holder.applyFilter(holder.createFilter(null))
                    }
                }
            }
            11 -> (target as ActionMenuFragment).let { fragment ->
                fragment.requireActivity().onOptionsItemSelected(fragment.actionMenuItem)
            }
            12 -> (target as DefaultMapContent).let { state ->
                state.liveMapButton.setImageResource(
                    if ((t as LiveMapState).enabled) {
                        de.talnolor.android.map.R.drawable.haf_mapplanner_livemap_active
                    } else {
                        de.talnolor.android.map.R.drawable.haf_mapplanner_livemap_inactive
                    }
                )
            }
            13 -> {
                val holder = target as FilterHolder
                val state = t as FilterState?
                if (state != null) {
                    val adapter = holder.filterAdapter
                    adapter.filters = state.filters
                    adapter.notifyDataSetChanged()
                }
            }
            14 -> (target as ToastFragment).let { fragment ->
                val error = t as Throwable
                UiUtils.showToast(
                    fragment.requireContext(),
                    if (error is IOException) {
                        fragment.getString(R.string.haf_ticket_list_offline)
                    } else {
                        ErrorMessageFormatter.formatErrorForOutput(fragment.requireContext(), error)
                    }
                )
            }
            15 -> (target as OfflineHintFragment).let { fragment ->
                UiUtils.showToast(fragment.context, R.string.haf_offline_fallback_hint)
            }
            16 -> {
                val bar = target as BottomNavigationBar
                val entries = t as List<NavigationMenuEntry>?
                bar.itemViews.clear()
                if (entries != null && entries.isNotEmpty()) {
                    bar.removeAllViews()
                    for (entry in entries) {
                        val itemView = BottomNavigationItemView(bar.context)
                        // -1 is MATCH_PARENT for width and height, and weight 1 splits the bar
                        // evenly. For example, four entries each get a quarter of the width.
                        itemView.layoutParams = LinearLayout.LayoutParams(-1, -1, 1.0f)
                        val context = itemView.context
                        itemView.entry = entry
                        if (entry is TextualMenuEntry) {
                            itemView.setLabel(entry.getTitle(context))
                            itemView.setBackgroundTextColor(entry.getTitleTextColor(context))
                        }
                        // An entry may be both textual and iconized, so both checks run
                        // independently.
                        if (entry is IconizedMenuEntry) {
                            val icon = entry.getIcon(context)
                            val constantState = icon?.constantState
                            // A new drawable from the constant state is mutated, so changes to
                            // this item's icon do not affect other users of the same drawable. A
                            // null icon or state sets a null icon.
                            itemView.setIcon(constantState?.newDrawable(context.resources)?.mutate())
                        }
                        ViewCompat.setBackground(itemView, entry.getBackground(context))
                        // Each item click goes to a SwitchClickListener holding the bar and type
                        // 21.
                        itemView.setOnClickListener(SwitchClickListener(bar, 21))
                        bar.itemViews.add(itemView)
                        bar.addView(itemView)
                    }
                    // This check is true whenever entries were non-empty, because each entry adds
                    // one view.
                    if (bar.itemViews.isNotEmpty()) {
                        // When restoreSelection is set, the previously selected tag is reused.
                        // Otherwise, or when that tag is null, defaultSelectedTag is selected.
                        val tag = (if (bar.restoreSelection) bar.selectedTag else null) ?: bar.defaultSelectedTag
                        bar.selectItem(tag, false, false)
                    }
                }
            }
            17 -> {
                val screen = target as LocationHeaderScreen
                val location = t as Location?
                val adapter = screen.locationAdapter
                val previous = adapter.location
                adapter.location = location
                // When one location replaces another, only row 0 is refreshed. When either side is
                // null, the row count may change, so the whole list is refreshed.
                if (previous != null && location != null) {
                    adapter.notifyItemChanged(0)
                } else {
                    adapter.notifyDataSetChanged()
                }
            }
            18 -> {
                val screen = target as OverviewScreen
                val update = t as OverviewUpdate
                // The data is stored before binding. If the binding is null, only the stored data
                // changes.
                screen.overviewData = update.data
                val binding = screen.binding
                if (binding != null) {
                    OverviewScreen.bind(binding, OverviewBinder(screen))
                }
            }
            19 -> (target as ConnectionDetailsScreen).let { screen ->
                screen.updateTariffs(t as Boolean)
            }
            20 -> (target as ErrorFragment).let { fragment ->
                val error = t as ErrorState?
                if (error != null) {
                    UiUtils.showToast(
                        fragment.context,
                        ErrorMessageFormatter.formatErrorForOutput(fragment.context, error)
                    )
                }
            }
            21 -> (target as BottomSheetFragment).let { fragment ->
                fragment.dismiss()
            }
            22 -> {
                val screen = target as FeatureToggleScreen
                screen.featureEnabled = t as Boolean?
                screen.updateViews()
            }
            23 -> {
                val screen = target as DelayedUpdateScreen
                val active = t as Boolean?
                screen.active = active != null && active
                // The follow-up runnable, type 15, runs on the main looper 100 ms after active is
                // set.
                Handler(Looper.getMainLooper()).postDelayed(SwitchRunnable(screen, 15), 100L)
            }
            24 -> (target as ListRefreshScreen).listController.refresh()
            25 -> (target as ProfilesFragment).let { fragment ->
                val duplicate = t as Boolean?
                if (duplicate != null && duplicate) {
                    UiUtils.showToast(
                        fragment.context,
                        R.string.haf_profiles_new_duplicate_warning,
                        Toast.LENGTH_LONG
                    )
                }
            }
            26 -> (target as SubScreenFragment).let { fragment ->
                AppHelpers.getNavigator(fragment).navigateBack()
            }
            else -> {
                // Any type without its own branch must come with a CompoundButton target.
                val button = target as CompoundButton
                // Only a non-null value that differs from the current state is written. A
                // non-Boolean value also compares as unequal and unchecks the button, because t ==
                // true is then false.
                if (t != null && button.isChecked != t) {
                    button.isChecked = t == true
                }
            }
        }
    }
}
