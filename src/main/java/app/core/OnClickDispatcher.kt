/*
 * Handles one View click by running one of thirty behaviours, chosen by the id fixed at
 * construction. Each branch casts target to the one type it expects, then works through that
 * object's view model, navigator, adapter or child views. Nothing is kept between clicks, because
 * every branch reads its data fresh from target and the clicked view. Several branches pass
 * follow-up results to sibling dispatchers, such as MenuCallbackDispatcher, CallbackDispatcher,
 * SnackbarActionDispatcher and DialogChoiceDispatcher, which are built the same way with their own
 * numeric ids. Callers must pair each id with a target of the matching type, or the unchecked cast
 * throws a ClassCastException when the view is clicked.
 */
package app.core

import android.view.View
import androidx.activity.result.launch
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.viewModelScope
import com.google.android.material.bottomsheet.BottomSheetDialog
import de.talnolor.android.R
import de.talnolor.app.AppState
import de.talnolor.app.menu.TalnolorBottomSheetMenu
import de.talnolor.home.view.HomeModuleTakeMeView
import de.talnolor.maps.floorchooser.FloorButtonAdapter
import de.talnolor.maps.floorchooser.FloorChooserBottomSheetContent
import de.talnolor.maps.floorchooser.FloorChooserView
import de.talnolor.ticketing.TicketFetcher
import de.talnolor.tracking.Webbug
import de.talnolor.ui.bottomnavigation.BottomNavigationBar
import de.talnolor.ui.bottomnavigation.BottomNavigationTab
import de.talnolor.utils.AccessibilityUtils
import de.talnolor.utils.AppUtils
import de.talnolor.utils.DateTimeUtils
import de.talnolor.utils.LocationUtils
import de.talnolor.utils.ResetTimeUtils
import de.talnolor.utils.logger.RequestLogger
import de.talnolor.utils.material.SnackbarUtils

// Click listener shared by several screens; [id] selects the action performed on [target].
public class OnClickDispatcher(
    public final val target: Any,
    public final val id: Int
) : View.OnClickListener {
    public override fun onClick(view: View) {
        when (id) {
            0 -> {
                val requestLogScreen = target as RequestLogEntryScreen
                val viewModel = requestLogScreen.viewModelLazy.value
                val activity = requestLogScreen.requireActivity()
                val logEntry = viewModel.logEntry
                // A null log entry in the view model makes the click a no-op, so the logger is
                // opened only for an existing entry.
                if (logEntry != null) {
                    RequestLogger.getInstance().open(activity, logEntry)
                }
            }
            1 -> {
                val contactScreen = target as EmergencyContactEditScreen
                val iconHandler = contactScreen.contactIconHandler
                val childFragmentManager = contactScreen.childFragmentManager
                // The chosen menu item goes to MenuCallbackDispatcher with id 6, acting on the
                // screen's icon handler. The tag lets the child fragment manager find this sheet
                // again.
                TalnolorBottomSheetMenu(R.menu.haf_emergency_contacts_edit_contact_image_menu, MenuCallbackDispatcher(iconHandler, 6))
                    .show(childFragmentManager, "editContactIconMenu")
            }
            2 -> {
                val contactItem = target as EmergencyContactItem
                val listener = contactItem.listener
                // Nothing happens unless the item has a listener and that listener's contacts view
                // has an SMS handler. The listener must be an EmergencyContactClickHandler, or the
                // cast fails.
                if (listener != null) {
                    val phoneNumber = contactItem.contact.phoneNumber
                    val smsHandler = (listener as EmergencyContactClickHandler).contactsView.smsHandler
                    if (smsHandler != null) {
                        val handler = smsHandler as EmergencyContactSmsHandler
                        // A null SMS text is sent as empty text instead of skipping the send.
                        val smsText = handler.screen.viewModel.smsText.value?.toString() ?: ""
                        // A false result from sendSMS is shown on the handler as the no-SMS-app
                        // error.
                        if (!AppUtils.sendSMS(handler.screen, smsText, phoneNumber)) {
                            handler.showError(de.talnolor.spf.R.string.haf_emergency_no_sms_app)
                        }
                    }
                }
            }
            3 -> {
                val dateScreen = target as DateSelectionScreen
                Webbug.trackEvent("datepicker-opened")
                // The picker starts from the screen's current request time and reports the chosen
                // value through CallbackDispatcher id 6 on the same screen.
                DateTimePicker(dateScreen.requireContext(), CallbackDispatcher(dateScreen, 6), dateScreen.viewModel.requestTime.value).show()
            }
            4 -> {
                val takeMeView = target as HomeModuleTakeMeView
                takeMeView.prepareEdit()
                TakeMeThereEditor.open(takeMeView.context, takeMeView.takeMeThereItems, takeMeView.itemListener)
            }
            5 -> {
                val requestScreen = target as LocationRequestScreen
                // Without every permission no position is resolved. A snackbar is shown instead,
                // and its action is handled by SnackbarActionDispatcher id 1 on the same screen.
                if (requestScreen.permissionChecker.areAllPermissionsGranted()) {
                    val location = LocationUtils.createCurrentPosition(view.context)
                    val resolver = requestScreen.locationResolver
                    // A new CurrentPositionListener replaces the resolver's previous result
                    // listener before resolve is called, so this click's result is tied to the
                    // current-position button.
                    resolver.resultListener = LocationRequestScreen.CurrentPositionListener(resolver, requestScreen.currentPositionButton)
                    requestScreen.locationResolver.resolve(location, 600)
                    // postValue queues the loading flag for the main thread instead of setting it
                    // directly.
                    requestScreen.viewModel.loading.postValue(true)
                    // The button is disabled while resolving when
                    // REQUEST_RESOLVE_CURRENT_POS_INSTANTLY is true, which is the default. It
                    // stays enabled only when that setting is false.
                    requestScreen.currentPositionButton.isEnabled = !AppConfig.instance.getBoolean("REQUEST_RESOLVE_CURRENT_POS_INSTANTLY", true)
                } else {
                    val snackbar = SnackbarUtils.createSnackbar(requestScreen.contentView,
                        de.talnolor.spf.R.string.haf_permission_location_snackbar, 0)
                    snackbar.setAction(de.talnolor.spf.R.string.haf_permission_location_snackbar_action, SnackbarActionDispatcher(requestScreen, 1))
                    snackbar.show()
                }
            }
            6 -> {
                val overviewScreen = target as StationBoardOverviewScreen
                Webbug.trackEvent("stationboard-overview-more-pressed")
                val loader = overviewScreen.moreLoader
                if (loader != null) {
                    // The load state is switched to LOADING before LoadMoreTask is launched in the
                    // loader's own scope.
                    loader.loadState.value = LoadState.LOADING
                    CommonExtensions.launchWithDefaults(loader.scope, null, 0, LoadMoreTask(loader, null), 3)
                }
                // moreRequested is set even when no loader exists yet.
                overviewScreen.moreRequested = true
            }
            7 -> {
                // A null listener ends the click silently. A non-null one must be a
                // FloorChooserViewListener whose owner is a FloorChooserView.
                val floorListener = target as FloorButtonAdapter.Listener?
                if (floorListener != null) {
                    val floorView = (floorListener as FloorChooserViewListener).owner as FloorChooserView
                    val floorModel = floorView.floorModel
                    // The sheet opens only when a floor model exists and its floors LiveData
                    // already holds a value.
                    if (floorModel != null && floorModel.floors.value != null) {
                        val bottomSheet = BottomSheetDialog(floorView.context)
                        // The dialog is stored on the view before it is shown. Floor picks come
                        // back through CallbackDispatcher id 14 on that view.
                        floorView.bottomSheet = bottomSheet
                        val content = FloorChooserBottomSheetContent(floorView.context)
                        content.setup(floorModel, floorView.floorLifecycleOwner, CallbackDispatcher(floorView, 14))
                        bottomSheet.setContentView(content)
                        bottomSheet.show()
                    }
                }
            }
            8 -> {
                val liveMapScreen = target as LiveMapScreen
                val list = liveMapScreen.viewModel.trainPositionSettings.value
                if (list != null) {
                    val items = list.getModes()
                    // There is one label per mode, in getModes order, so the item index the dialog
                    // reports maps straight back to items. DialogChoiceDispatcher id 0 receives
                    // that index together with the settings list.
                    val labels = Array(items.size) { ii -> liveMapScreen.getTrainPosModeLabel(items[ii]) }
                    val materialAlertDialogBuilder = AlertDialog.Builder(liveMapScreen.requireContext())
                    materialAlertDialogBuilder.setTitle(de.talnolor.android.map.R.string.haf_livemap_trainposmode_title)
                    materialAlertDialogBuilder.setItems(labels, DialogChoiceDispatcher(0, list, liveMapScreen))
                    materialAlertDialogBuilder.create().show()
                }
            }
            9 -> {
                val debugScreen = target as DebugMenuScreen
                debugScreen.reportHelper.openBugreport()
            }
            10 -> {
                val onboardingScreen = target as KidsOnboardingScreen
                // The onboarding flag is stored before navigation, so it is saved even when there
                // is no back target and the screen stays open.
                AppState.getInstance().settings.put("kidsAppOnboarding", "1")
                val backTarget = AppHelpers.getNavigator(onboardingScreen).backTarget
                if (backTarget != null) {
                    AppHelpers.getNavigator(onboardingScreen).navigateBackTo(backTarget)
                }
            }
            11 -> {
                val timeView = target as TimeProtectionView
                // A missing overlay makes the click a no-op.
                timeView.timeProtectionOverlay?.act()
            }
            12 -> {
                val cancelableView = target as CancelableContentView
                // A missing cancel listener makes the click a no-op.
                cancelableView.cancelListener?.onCancel()
            }
            13 -> {
                val tariffScreen = target as TariffSearchScreen
                // The search shows history only, limited to the META type. It starts from the
                // current start location's name, or no text if that is null, and uses the screen's
                // search filter.
                val params = LocationSearchParams()
                params.showHistory = true
                params.showCurrentPosition = false
                params.showMapPick = false
                params.showContacts = false
                params.showTakeMeThere = false
                params.typeFilter = "META"
                val startLocation = tariffScreen.viewModel.startLocation.value
                params.initialText = startLocation?.name
                params.hint = tariffScreen.requireContext().getString(de.talnolor.spf.R.string.haf_hint_start)
                params.filter = tariffScreen.searchConfig.filter
                val searchScreen = LocationSearchScreen()
                searchScreen.setTitle(tariffScreen.requireContext().getString(de.talnolor.spf.R.string.haf_hint_start))
                // The picked location is returned under the request key tariffSearchInput.
                ScreenArguments.putRequestParams(searchScreen, params, "tariffSearchInput", 0)
                AppHelpers.getNavigator(tariffScreen).showScreen(searchScreen, 7)
            }
            14 -> {
                val activationScreen = target as ActivationScreen
                val state = activationScreen.viewModel.uiState.value
                // A null UI state does not equal NOT_USED, so it opens the details screen instead
                // of starting activation.
                if (state?.status == UsageStatus.NOT_USED) {
                    activationScreen.viewModel.startActivation()
                } else {
                    AppHelpers.getNavigator(activationScreen).pushScreen(ActivationDetailsScreen(), null, 7)
                }
            }
            15 -> {
                val registrationScreen = target as RegistrationScreen
                // Only an explicit false starts registration. True or a still-null value takes the
                // else path.
                if (registrationScreen.viewModel.isRegistered.value == false) {
                    val viewModel = registrationScreen.viewModel
                    CommonExtensions.launchWithDefaults(viewModel.viewModelScope, null, 0, RegistrationTask(viewModel, null), 3)
                } else {
                    // The registration screen is left first, and only then is the done screen
                    // shown.
                    AppHelpers.getNavigator(registrationScreen).goBack()
                    AppHelpers.getNavigator(registrationScreen).showScreen(RegistrationDoneScreen(), 7)
                }
            }
            16 -> {
                val contactOptionScreen = target as ContactOptionScreen
                // The call starts only when the screen holds a contact.
                if (contactOptionScreen.contact != null) {
                    contactOptionScreen.viewModel.startCall()
                }
            }
            17 -> {
                val holder = target as TicketListAdapter.TicketViewHolder
                // The ticket is looked up by layoutPosition. A null or expired ticket ignores the
                // click.
                val ticket = holder.adapter.getTicket(holder.layoutPosition)
                if (ticket != null && !ticket.isExpired) {
                    val status = ticket.status
                    // A null status keeps mode at -1, which differs from both 1 and 2 and so takes
                    // the show-ticket path.
                    var mode = -1
                    if (status != null) {
                        mode = TicketListAdapter.TicketViewHolder.StateMappings.`$SwitchMap$de$talnolor$ticketing$Ticket$State`[status.ordinal]
                    }
                    // Mode 1 does nothing, mode 2 opens the error page, everything else shows the ticket
                    if (mode != 1) {
                        if (mode != 2) {
                            val activity = holder.adapter.activity
                            var fetcher: TicketFetcher? = null
                            // The first fetcher whose canFetch accepts the ticket is used. If none
                            // matches, nothing is shown.
                            for (candidate in CommonExtensions.fetchers) {
                                if (candidate.canFetch(ticket)) {
                                    fetcher = candidate
                                    break
                                }
                            }
                            fetcher?.showTicket(activity, ticket)
                            // Returning here skips the error-page code below.
                            return
                        }
                        if (ticket.errorURL != null) {
                            val httpStatus = ticket.httpStatus.toString()
                            // When TICKETING_WEB_ERROR_STATUS is set, every occurrence of that
                            // placeholder in errorURL is replaced by the ticket's HTTP status. For
                            // example, a placeholder {status} with status 404 turns code={status}
                            // into code=404. An empty setting leaves the URL unchanged.
                            val statusWildcard = AppConfig.instance.getString("TICKETING_WEB_ERROR_STATUS", "")
                            val errorURL = ticket.errorURL
                            val errorWebView = WebContentScreen.create(if (statusWildcard.isEmpty()) errorURL else errorURL.replace(statusWildcard, httpStatus), "", "", null, null, false)
                            holder.adapter.navigator.pushScreen(errorWebView, null, 7)
                        }
                    }
                }
            }
            18 -> {
                val timeScreen = target as TimePickerScreen
                // The request time is replaced by a new RequestTime. Departure or arrival mode is
                // cleared only when the screen is set to reset it, and applySelection runs last.
                timeScreen.request.setRequestTime(RequestTime(), false)
                if (timeScreen.resetsDepartureMode) {
                    timeScreen.request.departureMode = false
                }
                if (timeScreen.resetsArrivalMode) {
                    timeScreen.request.arrivalMode = false
                }
                timeScreen.applySelection()
            }
            19 -> {
                val timeSelectionView = target as TimeSelectionView
                val time = RequestTime()
                // The new time gets mode 1 before it becomes the selection, and update then
                // refreshes the view.
                time.setMode(1)
                timeSelectionView.selectedTime = time
                timeSelectionView.update()
            }
            20 -> {
                val clusterAdapter = target as ConnectionGroupAdapters.ToggleAdapter
                // Expansion is flipped, and only the adapter's last item is refreshed.
                clusterAdapter.expanded = !clusterAdapter.expanded
                clusterAdapter.notifyItemChanged(clusterAdapter.itemCount - 1)
                val expandListener = clusterAdapter.expandListener
                if (expandListener != null) {
                    val expanded = clusterAdapter.expanded
                    (expandListener as ClusterExpandHandler).onExpandChanged(expanded)
                }
                // Tracking fires only when the cluster opens, not when it collapses.
                if (clusterAdapter.expanded) {
                    Webbug.trackEvent("tripplanner-overview-cluster-more-opened")
                }
            }
            21 -> {
                val navigationBar = target as BottomNavigationBar
                // The clicked view itself must be a BottomNavigationTab, and its tab item's tag
                // picks the tab to select.
                navigationBar.selectTab((view as BottomNavigationTab).tabItem.tag, true, false)
            }
            22 -> {
                val hintScreen = target as PermissionHintScreen
                AppUtils.openSystemPermissionSettingsForApp(hintScreen.requireContext())
            }
            23 -> {
                val holder = target as NavigationMenuAdapter.ViewHolder
                val menuAdapter = holder.adapter
                // The entry is found by bindingAdapterPosition and must be a NavigationMenuItem.
                // Its action goes to the adapter's click listener.
                menuAdapter.clickListener.onEntryClicked((menuAdapter.getItem(holder.bindingAdapterPosition) as NavigationMenuItem).action)
            }
            24 -> {
                val holder = target as DrawerAdapter.EntryViewHolder
                // Entries that are not ActionDrawerEntry, or that have no action listener, ignore
                // the click.
                if (holder.boundEntry is ActionDrawerEntry) {
                    val entry = holder.boundEntry as ActionDrawerEntry
                    val actionListener = entry.actionListener
                    if (actionListener != null) {
                        actionListener.onAction(entry.action)
                    }
                }
            }
            25 -> {
                val contentScreen = target as ExternalContentScreen
                ContentLauncher.launch(contentScreen.requireContext(), contentScreen.viewLifecycleOwner, contentScreen.content)
            }
            26 -> {
                val groupAdapter = target as ConnectionGroupAdapters
                val clusterAdapter = groupAdapter.clusterAdapter
                // Unlike id 20, this only ever collapses, and only an expandable cluster. The
                // listener is told false.
                if (clusterAdapter.expandable) {
                    clusterAdapter.expanded = false
                    clusterAdapter.notifyItemChanged(clusterAdapter.itemCount - 1)
                    val expandListener = clusterAdapter.expandListener
                    if (expandListener != null) {
                        (expandListener as ClusterExpandHandler).onExpandChanged(false)
                    }
                }
            }
            27 -> {
                val actions = target as ConnectionRequestActions
                Webbug.trackEvent("tripplanner-switchdirections-pressed")
                val editor = actions.requestEditor
                // The SWAP_DIRECTIONS event is posted first. Then start and target are swapped,
                // then the via locations, and only then is the change notified.
                editor.events.post(ConnectionRequestEvent.SWAP_DIRECTIONS)
                editor.swapStartAndTarget()
                editor.swapViaLocations()
                editor.notifyRequestChanged()
                val timeController = actions.timeController
                // The time is reset from the request's current time through ResetTimeUtils.
                timeController.setTime(ResetTimeUtils.newResetTime(timeController.request.time))
                if (AccessibilityUtils.isScreenReaderEnabled(actions.context)) {
                    // With a screen reader on, the focus request waits 100 ms and the swap is
                    // announced.
                    actions.focusRequest.delayMillis = 100
                    actions.announceSwap()
                }
                // The header is refreshed last, after the request and time changes.
                actions.headerView.refresh()
            }
            28 -> {
                val rationaleScreen = target as PermissionRationaleScreen
                AppUtils.openSystemPermissionSettingsForApp(rationaleScreen.requireContext())
            }
            else -> {
                // Any id not matched above lands here, so the target must be a
                // TakeMeThereContactDialog.
                val contactDialog = target as TakeMeThereContactDialog
                val picker = contactDialog.contactPicker
                if (picker != null) {
                    val dialog = contactDialog.dialog
                    // The decor view is null when the dialog or its window is missing, and it is
                    // still set as the anchor.
                    val decorView = dialog?.window?.decorView
                    Webbug.trackEvent("takemethere-contact-pressed")
                    val pickHelper = picker.pickHelper
                    pickHelper.anchorView = decorView
                    // The launch time is recorded just before the picker launcher starts.
                    pickHelper.launchTime = DateTimeUtils.getCurrentTimeMillis()
                    pickHelper.launcher.launch()
                }
            }
        }
    }
}
