/*
 * Reacts to androidx Observer change notifications for many different UI targets, choosing a
 * branch by the kind integer fixed at construction. Each branch casts target and the new value to
 * the types that kind expects, then updates views, view models, navigation or dialogs. The largest
 * branch rebuilds the home screen's module views from a configuration list, swaps them into the
 * adapter, and then attaches and resumes them depending on the fragment's current state. Several
 * branches ignore the content of the value and use the notification only as a trigger to refresh
 * their target.
 */
package app.core

import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import de.talnolor.app.menu.MainNavigationHandler
import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.GeoPoint
import de.talnolor.data.Journey
import de.talnolor.data.Location
import de.talnolor.data.history.History
import de.talnolor.emergencycontact.storage.room.EmergencyContact
import de.talnolor.home.view.HomeModuleActiveConnectionView
import de.talnolor.home.view.HomeModuleConnectionRequestView
import de.talnolor.home.view.HomeModuleCustomerLinkView
import de.talnolor.home.view.HomeModuleEosTicketsView
import de.talnolor.home.view.HomeModuleFavoriteConnectionsView
import de.talnolor.home.view.HomeModuleMapView
import de.talnolor.home.view.HomeModuleNearbyDeparturesView
import de.talnolor.home.view.HomeModuleNearbyPoiView
import de.talnolor.home.view.HomeModuleOneFieldSearchView
import de.talnolor.home.view.HomeModulePlannedConnectionsView
import de.talnolor.home.view.HomeModuleRssTabsView
import de.talnolor.home.view.HomeModuleShortcutsView
import de.talnolor.home.view.HomeModuleSimpleSearchView
import de.talnolor.home.view.HomeModuleTakeMeView
import de.talnolor.home.view.HomeModuleTicketLinkListView
import de.talnolor.home.view.HomeModuleView
import de.talnolor.map.screen.MapScreen
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.spf.R
import de.talnolor.ui.history.listener.HistoryListener
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.ui.planner.screen.ConnectionRequestScreen
import de.talnolor.ui.view.ComplexButton
import de.talnolor.ui.view.FavoriteAndDistanceView
import de.talnolor.utils.Text
import kotlinx.coroutines.launch

/**
 * Shared observer; [kind] selects which source it reacts to and how [target] is updated.
 */
internal class ObserverDispatch(
    private val target: Any,
    private val kind: Int,
) : Observer<Any?> {

    /**
     * Runs for each new value. target and value are cast without checks, so pairing a kind with
     * the wrong target or value type throws ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onChanged(value: Any?) {
        when (kind) {
            // Stores the formatted number, then marks the holder changed when the number differs
            // from the prefilled contact's number. With no prefilled contact the comparison is
            // against null, so any number counts as changed. refresh runs last so it sees both
            // updated fields.
            0 -> {
                val holder = target as EmergencyContactSection.Holder
                val number = value as String
                holder.formattedNumber = EmergencyContactSection.format(number)
                holder.changed = holder.outer.prefilledEmergencyContact?.phoneNumber != number
                holder.refresh()
            }

            // The Unit value is only a signal. Selection is reset before the layers are updated.
            1 -> {
                val mapScreen = target as MapScreen
                value as Unit
                val mapViewModel = mapScreen.mapViewModel
                mapViewModel.resetSelection()
                mapViewModel.updateLayers()
            }

            // Always updates the title. Module views are rebuilt only when the delivered entry
            // list differs from the one the adapter already holds.
            2 -> {
                val homeFragment = target as HomeScreenFragment
                val entries = value as List<HomeModuleConfig>
                // A connection request module turns the home screen into the planner
                var titleRes = R.string.haf_nav_title_home
                // The loop stops at the first entry of type 6. Types [3, 6] give the planner
                // title, while an empty list keeps the home title.
                for (entry in entries) {
                    if (6 == entry.type) {
                        titleRes = R.string.haf_nav_title_planner
                        break
                    }
                }
                homeFragment.setTitle(homeFragment.getString(titleRes))
                val adapter = homeFragment.adapter
                val views = ArrayList<HomeModuleView>()
                // The comparison uses equals, so an equal list delivered again keeps the existing
                // views untouched.
                if (entries != adapter.entries) {
                    for (entry in entries) {
                        // Each entry gets at most one view, chosen by the ordinal of its type.
                        // Ordinals without a branch add nothing, so views can end up shorter than
                        // entries.
                        when (ModuleTypes.ordinal(entry.type)) {
                            0 -> {
                                val view = HomeModuleTakeMeView(adapter.activity)
                                val activity = adapter.activity
                                val navigation = adapter.navigation
                                val fragment = adapter.fragment
                                view.navigation = navigation
                                view.fragment = fragment
                                // The take-me list may be absent. In that case no item listener or
                                // permission handler is wired, but the view is still added.
                                if (view.takeMeList != null) {
                                    // The history listener is built from the view's context, the
                                    // adapter's navigation and the fragment just assigned to the
                                    // view.
                                    val listener = HistoryListener(view.context, navigation, view.fragment, 2)
                                    view.takeMeList.setListener(
                                        TakeMeItemListener(view, listener),
                                        ActivityPermissionHandler(activity),
                                        "homemodule"
                                    )
                                }
                                // Caption text is resolved against the activity each time a view
                                // is created.
                                view.setCaption(entry.caption.get(adapter.activity))
                                view.setModuleTrackingName(entry.trackingName)
                                views.add(view)
                            }

                            1 -> {
                                val view = HomeModuleMapView(adapter.activity)
                                val activity = adapter.activity
                                val navigation = adapter.navigation
                                view.activity = activity
                                view.navigation = navigation
                                view.setCaption(entry.caption.get(activity))
                                view.setModuleTrackingName(entry.trackingName)
                                views.add(view)
                            }

                            2 -> {
                                val view: HomeModuleView = HomeModuleCustomerLinkView(adapter.activity)
                                view.setCaption(entry.caption.get(adapter.activity))
                                view.setModuleTrackingName(entry.trackingName)
                                views.add(view)
                            }

                            3 -> {
                                val view = HomeModuleNearbyDeparturesView(adapter.activity)
                                view.fragment = adapter.fragment
                                view.setCaption(entry.caption.get(adapter.activity))
                                view.setModuleTrackingName(entry.trackingName)
                                views.add(view)
                            }

                            4 -> {
                                val view = HomeModuleFavoriteConnectionsView(adapter.activity)
                                val navigation = adapter.navigation
                                view.fragment = adapter.fragment
                                view.navigation = navigation
                                view.setCaption(entry.caption.get(adapter.activity))
                                view.setModuleTrackingName(entry.trackingName)
                                views.add(view)
                            }

                            5 -> {
                                val view: HomeModuleView = HomeModuleConnectionRequestView(adapter.activity)
                                view.setCaption(entry.caption.get(adapter.activity))
                                view.setModuleTrackingName(entry.trackingName)
                                views.add(view)
                            }

                            6 -> {
                                val view = HomeModulePlannedConnectionsView(adapter.activity)
                                val activity = adapter.activity
                                val navigation = adapter.navigation
                                view.activity = activity
                                view.navigation = navigation
                                // The same listener instance is stored on the view and registered
                                // with it.
                                val listener = view.PlannedConnectionsListener()
                                view.connectionsListener = listener
                                view.registerListener(listener)
                                view.setCaption(entry.caption.get(adapter.activity))
                                view.setModuleTrackingName(entry.trackingName)
                                views.add(view)
                            }

                            7 -> {
                                val view = HomeModuleOneFieldSearchView(adapter.activity)
                                view.searchTarget = adapter.searchTarget
                                view.setCaption(entry.caption.get(adapter.activity))
                                view.setModuleTrackingName(entry.trackingName)
                                views.add(view)
                            }

                            8 -> {
                                val view = HomeModuleSimpleSearchView(adapter.activity)
                                val navigation = adapter.navigation
                                val fragment = adapter.fragment
                                view.navigation = navigation
                                view.fragment = fragment
                                view.setCaption(entry.caption.get(adapter.activity))
                                view.setModuleTrackingName(entry.trackingName)
                                views.add(view)
                            }

                            9 -> {
                                val view = HomeModuleTicketLinkListView(adapter.activity)
                                val activity = adapter.activity
                                view.activity = activity
                                view.setCaption(entry.caption.get(activity))
                                view.setModuleTrackingName(entry.trackingName)
                                views.add(view)
                            }

                            10 -> {
                                val view: HomeModuleView = HomeModuleActiveConnectionView(adapter.activity)
                                view.setCaption(entry.caption.get(adapter.activity))
                                view.setModuleTrackingName(entry.trackingName)
                                views.add(view)
                            }

                            11 -> {
                                // Shortcuts get a navigation handler bound to the activity and
                                // never receive a caption.
                                val view = HomeModuleShortcutsView(adapter.activity)
                                val activity = adapter.activity
                                view.navigationHandler = MainNavigationHandler(activity)
                                view.setModuleTrackingName(entry.trackingName)
                                views.add(view)
                            }

                            12 -> {
                                val view = HomeModuleRssTabsView(adapter.activity)
                                view.fragment = adapter.fragment
                                // Tabs are assigned before setupTabHost runs.
                                view.tabs = view.createTabs()
                                view.setupTabHost()
                                view.setCaption(entry.caption.get(adapter.activity))
                                view.setModuleTrackingName(entry.trackingName)
                                views.add(view)
                            }

                            13 -> {
                                // Ordinals 13 to 16 map to the adapter's extra module slots 0 to
                                // 3. These views get only a tracking name.
                                val view = adapter.createExtraModule(0)
                                view.setModuleTrackingName(entry.trackingName)
                                views.add(view)
                            }

                            14 -> {
                                val view = adapter.createExtraModule(1)
                                view.setModuleTrackingName(entry.trackingName)
                                views.add(view)
                            }

                            15 -> {
                                val view = adapter.createExtraModule(2)
                                view.setModuleTrackingName(entry.trackingName)
                                views.add(view)
                            }

                            16 -> {
                                val view = adapter.createExtraModule(3)
                                view.setModuleTrackingName(entry.trackingName)
                                views.add(view)
                            }

                            17 -> {
                                // The caption and tracking name are set before the activity,
                                // navigation and POI listener are wired.
                                val view = HomeModuleNearbyPoiView(adapter.activity)
                                view.setCaption(entry.caption.get(adapter.activity))
                                view.setModuleTrackingName(entry.trackingName)
                                val activity = adapter.activity
                                val navigation = adapter.navigation
                                view.activity = activity
                                view.navigation = navigation
                                view.poiListener = view.PoiListener()
                                views.add(view)
                            }

                            18 -> {
                                val view: HomeModuleView = HomeModuleEosTicketsView(adapter.activity)
                                view.setCaption(entry.caption.get(adapter.activity))
                                view.setModuleTrackingName(entry.trackingName)
                                views.add(view)
                            }

                            else -> {}
                        }
                    }
                    // Every new root view gets its own accessibility delegate before the adapter
                    // sees it.
                    for (view in views) {
                        view.rootView.setAccessibilityDelegate(ModuleAccessibilityDelegate())
                    }
                    // The adapter's entries and views are replaced and change listeners notified
                    // before any attaching. Attach and resume therefore act on views the adapter
                    // already holds.
                    adapter.entries = entries
                    adapter.moduleViews.clear()
                    adapter.moduleViews.addAll(views)
                    adapter.notifyModulesChanged()
                    // Attaching needs the fragment's child fragment manager and view lifecycle
                    // owner, so it happens only while the fragment is added. Only views that
                    // implement AttachableModuleView are attached.
                    if (adapter.fragment.isAdded) {
                        val childFragmentManager = adapter.fragment.childFragmentManager
                        val viewLifecycleOwner = adapter.fragment.viewLifecycleOwner
                        for (view in views) {
                            if (view is AttachableModuleView) {
                                view.attach(childFragmentManager, viewLifecycleOwner)
                            }
                        }
                    }
                    // The adapter resumes its modules here only when the fragment is currently
                    // resumed.
                    if (adapter.fragment.isResumed) {
                        adapter.resumeModules()
                    }
                }
            }

            3 -> {
                // The Unit value is only a trigger for opening a map focused on the view model's
                // map focus.
                val tariffViewModel = target as TariffViewModel
                value as Unit
                // When the MAP_PLANNER setting is true (it defaults to false), a new map planner
                // screen is shown. Otherwise an existing map screen entry is pushed.
                if (AppSettings.config.getBoolean("MAP_PLANNER", false)) {
                    val screen = MapPlannerScreen()
                    screen.focus = tariffViewModel.mapFocus
                    ScreenRequest.Builder(screen).show(AppHelpers.getNavigator(tariffViewModel))
                } else {
                    // The mobility map is preferred. The live map is looked up only when no
                    // mobility map entry exists, and if neither exists nothing happens.
                    var entry = tariffViewModel.findScreen("mobilitymap", "mobilitymap")
                    if (entry == null) {
                        entry = tariffViewModel.findScreen("livemap", "livemap")
                    }
                    if (entry != null) {
                        AppHelpers.getNavigator(tariffViewModel)
                            .push(entry.screen as NavigationScreen, entry.target as NavigationTarget, 12)
                        // Focus is applied after the push, through the map view model tied to the
                        // pushed fragment.
                        MapViewModel.forScreen(tariffViewModel.requireActivity(), entry.screen as Fragment)
                            .setFocus(tariffViewModel.mapFocus, true)
                    }
                }
            }

            4 -> {
                val view = target as LocationSettingsScreen
                // The value may be null and is passed to the summary as is.
                view.summaryButton.setSummaryText(value as String?)
            }

            5 -> {
                val favorite = target as FavoriteAndDistanceView
                // The location is cast as a non-null GeoPoint.
                favorite.setCurrentLocation(value as GeoPoint)
            }

            6 -> {
                // The Boolean value is ignored, and any notification triggers update.
                val controller = target as StatusController
                value as Boolean?
                controller.update()
            }

            7 -> {
                // The list value is ignored, and any notification refreshes the location layers.
                val mapViewModel = target as MapViewModel
                value as List<*>?
                mapViewModel.updateLocationLayers()
            }

            8 -> {
                // If a connection is cached for the new reference, it is swapped in directly.
                // Otherwise the current connection is reloaded for that reference.
                val controller = target as ConnectionReloadController
                val ref = value as ConnectionReference?
                val state = controller.connectionHolder.connectionData().value as ConnectionState?
                val cached = if (ref == null) null else controller.cachedConnections[ref.key()] as Connection?
                if (cached != null) {
                    // The connection shown before the swap becomes the previous one. It is null
                    // when no state exists yet.
                    val previous = if (state != null) state.result.connection else null
                    controller.connectionHolder.setPreviousConnection(previous)
                    controller.connectionHolder.setConnection(cached)
                } else if (state != null) {
                    // Any earlier listener is removed and the reloader's job cancelled before a
                    // new listener is added, so the controller keeps at most one listener
                    // registered.
                    val listener = controller.reloadListener
                    if (listener != null) {
                        controller.reloader.removeListener(listener)
                        controller.reloader.job.cancel()
                    }
                    // The new listener is keyed by the reference's key, or by null when the
                    // reference is null.
                    val newListener = controller.ReloadListener(ref?.key())
                    controller.reloadListener = newListener
                    controller.reloader.addListener(newListener)
                    val reloader = controller.reloader
                    val connection = state.result.connection as Connection
                    // The reload runs in BackgroundScope using the current state's connection. A
                    // null reference with an existing state still reloads.
                    BackgroundScope.launch {
                        reloader.reload(connection, ref)
                    }
                }
                // Runs in every case, including when there is neither a cached connection nor a
                // current state.
                controller.onReferenceChanged(ref)
            }

            // Only the first contact is used. A null or empty list clears the section's contact.
            9 -> {
                val loader = target as EmergencyContactLoader
                val contacts = value as List<EmergencyContact>?
                if (contacts != null && contacts.size > 0) {
                    loader.section.setContact(contacts[0])
                } else {
                    loader.section.setContact(null)
                }
            }

            // A null message shows nothing. Otherwise a hint dialog with an OK button appears.
            10 -> {
                val view = target as View
                val message = value as CharSequence?
                if (message != null) {
                    val dialog = AlertDialog.Builder(view.context).setTitle(R.string.haf_hint)
                        .setMessage(message).setPositiveButton(R.string.haf_ok, DialogDismissListener(0)).create()
                    dialog.show()
                    // Make links in the message clickable
                    val messageView = dialog.findViewById<View>(android.R.id.message) as? TextView
                    messageView?.movementMethod = LinkMovementMethod.getInstance()
                }
            }

            // A null location leaves the previous summary text in place.
            11 -> {
                val button = target as ComplexButton
                val location = value as Location?
                if (location != null) {
                    button.setSummaryText(location.name)
                }
            }

            // Only Boolean true takes the first task; false and null take the second. Either task
            // is posted to the content view rather than run inside this callback.
            12 -> {
                val pushAboScreen = target as PushAboScreen
                if (value == true) {
                    pushAboScreen.contentView.post(ScreenTask(pushAboScreen, 15))
                } else {
                    pushAboScreen.contentView.post(PushAboScreenTask(pushAboScreen, 1))
                }
            }

            13 -> {
                val overviewScreen = target as PushOverviewScreen
                // visible is false for both false and null.
                val visible = value == true
                overviewScreen.contentView.post(ProgressVisibilityTask(overviewScreen, visible))
            }

            // A non-null abo sets up the helper, loads the abo and possibly adds an edit action. A
            // null abo posts task 19 instead.
            14 -> {
                val fragment = target as PushMessageListFragment
                val abo = value as IntentExtras?
                if (abo != null) {
                    fragment.aboHelper = PushAboHelper(abo, CommonUtils.getNavigation(fragment))
                    val viewModel = CommonUtils.getViewModelProvider(fragment).get(PushAboViewModel::class.java)
                    viewModel.loadAbo(abo, false)
                    // The edit action is skipped only for a connection abo while
                    // PUSH_HIDE_SINGLE_PUSH_OPTIONS is true. Any other abo, or a false setting,
                    // gets it.
                    if (abo !is ConnectionPushAbo || !AppSettings.config.getBoolean("PUSH_HIDE_SINGLE_PUSH_OPTIONS", false)) {
                        fragment.addSimpleMenuAction(R.string.haf_text_push_edit, 0, MenuActionTask(16, fragment, abo))
                    }
                } else {
                    fragment.contentView.post(FragmentTask(fragment, 19))
                }
            }

            15 -> {
                // Each delivered connection resets the history options and the reloaded flag
                // before anything else.
                val detailsScreen = target as ConnectionDetailsScreen
                val result = value as Connection
                detailsScreen.historyOptions = HistoryOptions()
                detailsScreen.reloaded = false
                val viewModel = detailsScreen.detailsViewModel
                val searchResult = viewModel.searchResult.value as SearchResult?
                if (searchResult != null) {
                    viewModel.viewModelScope.launch {
                        viewModel.replaceConnection(result, searchResult)
                    }
                }
                // The connection enters history only when History.isStored accepts it, using the
                // options just reset.
                if (History.isStored(result)) {
                    History.add(ConnectionHistoryItem(result), detailsScreen.historyOptions)
                }
            }

            16 -> {
                // Shows the text as a message with only a cancel button, taken from the common
                // module's resources.
                val fragment = target as NoticeFragment
                val text = value as Text
                AlertDialog.Builder(fragment.requireContext())
                    .setMessage(text.get(fragment.requireContext()))
                    .setNegativeButton(de.talnolor.common.R.string.haf_cancel, DialogDismissListener(7))
                    .show()
            }

            17 -> {
                // The target is passed along to showJourney together with the delivered journey.
                JourneyScreen.showJourney(target as JourneyScreen, value as Journey)
            }

            18 -> {
                // The delivered request params may be null and go to the new screen request
                // unchanged.
                val requestScreen = target as ConnectionRequestScreen
                val builder = ScreenRequest.Builder()
                builder.requestParams = value as ConnectionRequestParams?
                builder.show(AppHelpers.getNavigator(requestScreen))
            }

            else -> {
                // Any kind not matched above, including a negative one, lands here. It expects a
                // HintFragment with a Text value and uses this module's cancel string.
                val fragment = target as HintFragment
                val text = value as Text
                AlertDialog.Builder(fragment.requireContext())
                    .setMessage(text.get(fragment.requireContext()))
                    .setNegativeButton(R.string.haf_cancel, DialogDismissListener(8))
                    .show()
            }
        }
    }
}
