/*
 * Routes every change it observes to one of many unrelated screens, views, adapters and fragments
 * through a single Observer. The integer fixed at construction picks one branch of onChanged. That
 * branch casts target to the owner type it expects and casts the emitted value to its payload. It
 * then updates lists, visibility, text, toasts or navigation on that owner. Branches share no
 * state beyond the two constructor fields and never call each other. Types 0 to 27 each have a
 * branch, and any other value falls through to the ProductLineView click.
 */
package app.core

import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DiffUtil
import de.talnolor.android.map.R
import de.talnolor.app.menu.NavigationActionProvider
import de.talnolor.data.Location
import de.talnolor.data.MatchingJourney
import de.talnolor.home.view.HomeModuleMapView
import de.talnolor.map.screen.MapScreen
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.floorchooser.FloorChooserView
import de.talnolor.maps.pojo.QuickSelectionGroup
import de.talnolor.maps.view.DefaultMapContent
import de.talnolor.maps.view.MobilityMapShortcutView
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.ui.planner.screen.ConnectionRequestScreen
import de.talnolor.ui.view.ComplexButton
import de.talnolor.ui.view.ComplexToggleButton
import de.talnolor.ui.view.ConnectionOverviewHeaderView
import de.talnolor.ui.view.ProductLineView
import de.talnolor.utils.AppUtils
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.UiUtils
import de.talnolor.utils.ViewUtils
import java.util.Collections

/**
 * Observer shared by several screens and views; [type] selects how [target] reacts to a change.
 */
public class ChangeObserver3(@JvmField val target: Any?, @JvmField val type: Int) : Observer<Any?> {

    /**
     * Every branch casts target and value for itself, so a wrong owner or payload type fails at
     * the cast when a value arrives, not when the observer is created.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onChanged(value: Any?) {
        when (type) {
            0 -> {
                val owner = target as IconHolder
                owner.updateIcon()
            }

            1 -> {
                val owner = target as ItemListHolder
                // The list is replaced in place, so anything holding the same items reference sees
                // the new contents.
                val list = value as List<Nothing>
                owner.items.clear()
                owner.items.addAll(list)
            }

            2 -> {
                val owner = target as HomeModuleMapView
                // beforeOpenMap runs before either path, even when no map screen is found and
                // nothing is shown.
                owner.beforeOpenMap()

                if (owner.useEmbeddedMap) {
                    // Embedded path: shows a non-interactive map, zoomed to mapCenter only when
                    // one is set.
                    val params = MapScreenParams()
                    val center = owner.mapCenter
                    if (center != null) {
                        params.zoomPosition = HomeModuleMapView.toZoomPosition(center)
                    }
                    params.interactive = false
                    MapScreenFactory.Builder(params).show(owner.navigation)
                } else {
                    // Prefers the mobility map and tries the live map only when that action is
                    // missing, so action ends up holding whichever was found; if neither exists
                    // nothing is pushed.
                    var action = NavigationActionProvider.getAction("mobilitymap")
                    val screenType = if (action != null) {
                        "mobilitymap"
                    } else {
                        action = NavigationActionProvider.getAction("livemap")
                        if (action != null) "livemap" else null
                    }

                    if (screenType != null) {
                        val screen = MapScreen.forType(screenType)
                        val model = MapViewModel.forScreen(owner.activity, screen)
                        // The view model is reset before zooming; without a center it zooms to the
                        // default view instead.
                        model.reset()
                        val center = owner.mapCenter
                        if (center != null) {
                            model.zoomTo(HomeModuleMapView.toZoomPosition(center))
                        } else {
                            model.zoomToDefault()
                        }
                        owner.navigation.push(screen, action as ScreenNavigationAction?, 12)
                    }
                }
            }

            3 -> {
                val owner = target as StationBoardScreen
                // A null count becomes 0, which hides the header's product filter even when
                // filtering is enabled: enabled with 3 products shows it, enabled with null hides
                // it.
                val productCount = value as Int? ?: 0
                owner.filterBar.setAvailableProducts(productCount, ProductFilter.Scope.STB_RESULT)
                owner.headerView.setProductFilterVisibilty(owner.productFilterEnabled && productCount > 0)
                owner.headerView.setAvailableProducts(productCount)
            }

            4 -> {
                val owner = target as StateView
                owner.refresh()
            }

            5 -> {
                val owner = target as FloorChooserView
                val floorAdapter = owner.floorAdapter
                // The selected floor is read from the view model, not from the emitted value, and
                // copied into the adapter before it refreshes.
                floorAdapter.selectedFloor = owner.viewModel.selectedFloor.value
                floorAdapter.refresh()
            }

            6 -> {
                val owner = target as FilteredItemAdapter
                // The possibly null list goes through the owner's filter first, and only the
                // filtered result reaches the adapter.
                val filteredList = owner.filterItems(value as List<Nothing>?)
                owner.setItems(filteredList)
            }

            7 -> {
                val owner = target as DefaultMapContent
                val requested = value as Boolean
                owner.optionalViewRequested = requested
                // The request is stored, but alwaysShowOptionalView can override it: requested
                // false with alwaysShow true keeps the view visible.
                ViewUtils.setVisible(owner.optionalView, requested || owner.alwaysShowOptionalView)
            }

            8 -> {
                val owner = target as MobilityMapShortcutView
                val data = value as QuickSelectionData

                // Does nothing unless the mobility map configuration exists and is explicitly
                // enabled; a null configuration counts as disabled.
                if (owner.viewModel.mapConfiguration.value?.mobilityMapConfiguration?.enabled != true) return

                // An empty container means no buttons exist yet, so one is inflated per shortcut
                // group; otherwise the existing buttons are rebound to the new groups.
                if (owner.childCount == 0) {
                    val infl = LayoutInflater.from(owner.context)

                    for (qsg in data.groups) {
                        if (qsg.shortcut) {
                            val button = infl.inflate(
                                R.layout.haf_view_mobilitymap_shortcut_button, owner, false
                            ) as ComplexToggleButton

                            // The group is stored as the tag, and the rebind path below compares
                            // against it by reference.
                            button.tag = qsg
                            button.setChecked(qsg.isGroupEnabled)
                            button.setOnCheckedChangeListener(owner.checkedChangeListener)
                            button.setOnClickListener(ShortcutClickListener())

                            val nameKey = qsg.nameKey
                            // getIdentifier returns 0 for an unknown name, and a null key also
                            // yields 0, so in both cases the button gets no text.
                            val textId = if (nameKey != null) {
                                owner.context.resources.getIdentifier(
                                    nameKey, "string", owner.context.applicationInfo.packageName
                                )
                            } else 0
                            if (textId != 0) {
                                button.setText(textId)
                            } else {
                                button.setText(null)
                            }

                            val imageKey = qsg.imageKey
                            val imageId = if (imageKey != null) {
                                owner.context.resources.getIdentifier(
                                    imageKey, "drawable", owner.context.applicationInfo.packageName
                                )
                            } else 0
                            // Unlike the text, a missing image leaves the layout's own drawable in
                            // place.
                            if (imageId != 0) {
                                button.setImageResource(imageId)
                            }

                            val talkBackString = qsg.talkbackKey ?: qsg.nameKey
                            owner.updateAccessibility(button, talkBackString, qsg.isGroupEnabled)
                            owner.addView(button)
                        }
                    }

                    // hide the bar when no group is offered as shortcut
                    owner.visibility = if (owner.childCount == 0) View.GONE else View.VISIBLE
                } else {
                    // childIndex advances only when a shortcut group meets a toggle button,
                    // matching the build loop that made buttons only for shortcut groups. For
                    // groups [A non-shortcut, B shortcut], B is paired with child 0.
                    var childIndex = 0
                    for (qsg in data.groups) {
                        val child = owner.getChildAt(childIndex)
                        if (qsg.shortcut && child is ComplexToggleButton) {
                            val button = child
                            // Rebinds only when the tag is a different object, so re-emitting the
                            // same group instances touches nothing.
                            if (child.getTag() as QuickSelectionGroup? !== qsg) {
                                button.setTag(qsg)
                                owner.updateAccessibility(
                                    button,
                                    qsg.talkbackKey ?: qsg.nameKey,
                                    qsg.isGroupEnabled
                                )
                                // The listener is detached while the state is set, so any callback
                                // setChecked raises does not reach checkedChangeListener. It is
                                // reattached afterwards.
                                button.setOnCheckedChangeListener(null)
                                button.setChecked(qsg.isGroupEnabled)
                                button.setOnCheckedChangeListener(owner.checkedChangeListener)
                            }
                            childIndex++
                        }
                    }
                }
                return
            }

            9 -> {
                val owner = target as ListScreen
                val list = value as List<Nothing>?
                owner.listAdapter.setItems(list)
            }

            10 -> {
                val owner = target as ConnectionTariffScreen
                // first is the connection and second its request parameters; a null pair or null
                // connection changes nothing.
                val connData = value as Pair<*, *>?
                if (connData != null) {
                    val connection = connData.first as ConnectionInfo?
                    val requestParams = connData.second as ConnectionRequestParams?
                    if (connection != null) {
                        // The tariff is read only when both the tariff view and its adapter exist;
                        // the connection view below is updated even without a tariff.
                        val tariff =
                            if (owner.tariffListView == null || owner.tariffAdapter == null) null else connection.tariff
                        if (tariff != null) {
                            val tariffList =
                                TariffItems.create(owner.requireContext(), tariff, connection)
                            owner.tariffAdapter.setTariffs(tariffList, tariff.title)
                            owner.tariffAdapter.notifyDataSetChanged()
                        }
                        owner.connectionView?.setConnection(requestParams, connection)
                    }
                }
            }

            11 -> {
                val owner = target as XbookOperationFragment
                // The value is ignored, and every emission shows the same error toast; type 13
                // does the same for a plain View owner.
                UiUtils.showToast(
                    owner.context,
                    owner.resources.getString(de.talnolor.spf.R.string.haf_xbook_error_operation),
                    1
                )
            }

            12 -> {
                val owner = target as MessageFragment
                val messageId = value as Int
                // value is a string resource id, and a new dialog is built and shown on each
                // emission.
                AlertDialog.Builder(owner.requireContext())
                    .setMessage(owner.requireContext().getString(messageId))
                    .setNeutralButton(
                        de.talnolor.spf.R.string.haf_ok,
                        SimpleClickListener(
                            3
                        )
                    )
                    .create()
                    .show()
            }

            13 -> {
                val owner = target as View
                UiUtils.showToast(
                    owner.context,
                    owner.resources.getString(de.talnolor.spf.R.string.haf_xbook_error_operation),
                    1
                )
            }

            14 -> {
                val owner = target as TrainSearchScreen
                // The flag defaults to true, so details open unless it is configured off; when it
                // is off the journey is ignored.
                if (FeatureFlags.instance.getBoolean(
                        "TRAINSEARCH_INSTANT_DETAILS", true
                    )
                ) {
                    owner.showJourneyDetails(value as MatchingJourney, true)
                }
            }

            15 -> {
                val owner = target as SectionListScreen
                val list = value as List<Nothing>?
                val adapter = owner.adapter
                // The diff is calculated while adapter.items still holds the old entries, because
                // clearing first would compare against an empty list. A null list empties the
                // adapter, and updates are dispatched only after items hold the new contents.
                val result =
                    DiffUtil.calculateDiff(SectionAdapter.DiffCallback(adapter.items, list))
                adapter.items.clear()
                if (list != null) {
                    adapter.items.addAll(list)
                }
                result.dispatchUpdatesTo(
                    AdapterUpdateCallback(
                        adapter,
                        adapter
                    )
                )
            }

            16 -> {
                val owner = target as CountView
                owner.refresh()
            }

            17 -> {
                val owner = target as ComplexButton
                val location = value as Location?
                location?.let {
                    owner.setSummaryText(location.name)
                }
            }

            18 -> {
                val owner = target as SimpleListAdapter
                val list = value as List<Nothing>
                // The adapter gets a read-only view of the emitted list, not a modifiable
                // reference.
                owner.submitList(Collections.unmodifiableList(list))
            }

            19 -> {
                val owner = target as ConnectionDetailsScreen
                // The Boolean is handed to a UiRunnable posted through AppUtils.runOnUiThread
                // instead of being applied here.
                AppUtils.runOnUiThread(
                    UiRunnable(owner, 3, value as Boolean)
                )
            }

            20 -> {
                val owner = target as OfflineFallbackFragment
                UiUtils.showToast(
                    owner.requireContext(),
                    de.talnolor.spf.R.string.haf_offline_fallback_hint
                )
            }

            21 -> {
                val owner = target as ConnectionOverviewHeaderView
                val requestParams = value as ConnectionRequestParams?
                owner.setData(requestParams)
            }

            22 -> {
                val owner = target as ConnectionRequestScreen
                owner.presenter.refresh()
            }

            23 -> {
                val owner = target as ResultListFragment
                val error = value as Throwable?
                val charSequence = ErrorMessageFormatter.formatErrorForOutput(owner.requireContext(), error)
                owner.resultAdapter?.errorMessage = charSequence
                if (owner.findContentView() != null && owner.isVisible) {
                    UiUtils.showToast(owner.context, charSequence)
                }
                if (owner.isAdded) {
                    owner.refreshViews()
                }
            }

            24 -> {
                val owner = target as HeaderTextAdapter
                owner.headerText = value as CharSequence?
                owner.notifyDataSetChanged()
            }

            25 -> {
                val owner = target as InfoTextScreen
                val input = value as CharSequence?
                ViewUtils.setTextAndVisibility(owner.infoTextView, input)
            }

            26 -> {
                val owner = target as ServiceRequestFragment
                val error = value as RequestError?
                error?.let {
                    UiUtils.showToast(
                        owner.requireContext(),
                        ErrorMessageFormatter.formatErrorForOutput(owner.requireContext(), error)
                    )
                }
            }

            27 -> {
                val owner = target as TakeMeThereFragment
                val list: List<Nothing> = value as List<Nothing>? ?: Collections.emptyList()

                val properties = FeatureFlags.instance.properties
                var maxCount = 5
                // maxCount starts at 5; if the property is missing or not a whole number, parseInt
                // throws and the empty catch keeps 5.
                try {
                    maxCount = Integer.parseInt(properties.getString("TAKEMETHERE_MAX_ITEM_COUNT", null))
                } catch (e: Exception) {
                }

                // With maxCount 5, 0 items show emptyView and addItemView, and 3 items show
                // listView and addItemView. 5 items show listView and maxCountView and hide
                // addItemView. The maxCount check is an equality, so 6 items hide both
                // maxCountView and addItemView.
                ViewUtils.setVisible(owner.emptyView, list.size == 0)
                ViewUtils.setVisible(owner.listView, list.size > 0)
                ViewUtils.setVisible(owner.maxCountView, list.size == maxCount)
                ViewUtils.setVisible(owner.addItemView, list.size < maxCount)
                owner.adapter.submitList(list)
            }

            else -> {
                // Any type outside 0 to 27 lands here and fires the click listener with a null
                // View; the value is unused.
                val owner = target as ProductLineView
                owner.clickListener.onClick(null)
            }
        }
        return
    }

}
