/*
 * Acts as a single click listener for many screens, dialogs and controllers. The id given at
 * construction decides both the type that target is cast to and the action that onClick runs. Many
 * branches either hand the work to a view model or callback, or build a screen and push it through
 * the navigator obtained from LiveDataUtils. A target that does not match the type its id expects
 * fails with a ClassCastException only when the click happens, not when the handler is created.
 * Ids 0 to 25 each have their own branch; any other id treats target as an
 * OnlineOfflineSearchButton.
 */
package app.core

import android.app.ProgressDialog
import android.text.TextUtils
import android.view.View
import de.talnolor.android.events.R
import de.talnolor.app.menu.navigationactions.TrainSearch
import de.talnolor.data.history.SmartLocationCandidate
import de.talnolor.map.screen.MapScreen
import de.talnolor.maps.view.DefaultMapContent
import de.talnolor.tracking.Webbug
import de.talnolor.ui.planner.screen.ConnectionRequestScreen
import de.talnolor.ui.view.DialTakeMeThereItemView
import de.talnolor.ui.view.OnlineOfflineSearchButton
import de.talnolor.utils.AppUtils
import de.talnolor.utils.ContactPermissionUtils
import de.talnolor.utils.TalnolorTextUtils

// Shared click listener; id selects the type of target and the action run on it
class OnClickHandler(
    private val target: Any,
    private val id: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (this.id) {
            // The view model confirms before goBack runs, so leaving the screen always follows the
            // confirmation.
            0 -> {
                val screen = this.target as ClosableScreen
                screen.viewModel.confirm()
                LiveDataUtils.getNavigator(screen).goBack()
            }
            1 -> {
                val screen = this.target as EventDetailsScreen
                Webbug.trackEvent("events-detailmap-pressed")
                val context = screen.requireContext()
                val mapScreen = EventDetailsMapScreen()
                // The events map configuration is used only if one exists for this context;
                // otherwise the default mode is used.
                val mapMode = if (MapConfigurations.hasConfiguration(context, "events")) "events" else "default"
                mapScreen.setArguments(MapScreen.Companion.createArguments(mapMode, "event_details", 14))
                mapScreen.setTitle(R.string.haf_title_event_details_map)
                LiveDataUtils.getNavigator(screen).push(mapScreen, 7)
                Webbug.trackScreen(screen.requireActivity(), "events-detailmap")
            }
            2 -> {
                val screen = this.target as EventsScreen
                Webbug.trackEvent("events-categorypicker-pressed")
                // Toggles the category picker by passing the opposite of its current visibility.
                screen.showCategoryPicker(!screen.categoryPickerVisible)
            }
            3 -> {
                val screen = this.target as StationBoardScreen
                Webbug.trackEvent("stationboard-options-pressed")
                // When ANAB_OPT_DIRECTION_ONLY is enabled, the button opens a stations-only
                // location search registered under the stationBoardDirection key instead of the
                // full options screen.
                if (FeatureFlags.instance.isEnabled("ANAB_OPT_DIRECTION_ONLY", false)) {
                    val searchScreen = LocationSearchFragment()
                    val config = LocationSearchConfig()
                    config.setStationsOnly(true)
                    config.hint = screen.requireContext().getString(de.talnolor.spf.R.string.haf_hint_station)
                    ViewModelScopes.setupLocationSearch(searchScreen, config, "stationBoardDirection", 700)
                    LiveDataUtils.getNavigator(screen).push(searchScreen, 7)
                } else {
                    val params = screen.requestParams
                    val optionsScreen = StationBoardOptionsScreen.Companion.newInstance(params, null, null)
                    LiveDataUtils.getNavigator(screen).push(optionsScreen, 7)
                }
            }
            4 -> {
                (this.target as DefaultMapContent).locationSearchLauncher.launch(LocationSearchConfig(), null, 0)
            }
            5 -> {
                val screen = this.target as DialogHostScreen
                val dialogController = screen.dialogController
                val fragmentManager = screen.childFragmentManager
                dialogController.show(fragmentManager, screen)
            }
            6 -> {
                (this.target as UnitCallback).invoke()
            }
            7 -> {
                val screen = this.target as TimeOptionsScreen
                val viewModel = screen.viewModel()
                // Without a selection, the picker starts at ClockTime(0) with the flag false. The
                // selection is read twice, once for the time and once for the flag.
                val selection = viewModel.requestState.selection.value as TimeSelection?
                val time = selection?.time ?: ClockTime(0)
                val currentSelection = viewModel.requestState.selection.value as TimeSelection?
                val flag = currentSelection != null && currentSelection.flag
                val picker = DateTimePickerDialog(screen.requireActivity(), StartLocationMapper(screen, 13), time, flag)
                picker.show()
            }
            8 -> {
                val controller = this.target as DialTakeMeThereController
                // Clicks on views other than DialTakeMeThereItemView are ignored, and so are
                // clicks while the controller has no listener.
                if (view is DialTakeMeThereItemView) {
                    val listener = controller.listener
                    listener?.onItemSelected(view.takeMeThereItem)
                }
            }
            9 -> {
                val screen = this.target as ReopenableScreen
                screen.viewModel().onEvent(UiEvent("REOPEN", null))
            }
            10 -> {
                val screen = this.target as ConnectionRequestScreen
                (screen.presenter as ConnectionRequestPresenter).update(false)
            }
            11 -> {
                val screen = this.target as TrainSearchScreen
                // The location is cleared before refresh, so the refreshed screen sees no location
                // in its request params.
                screen.requestParams.location = null
                screen.refresh()
            }
            12 -> {
                val screen = this.target as LoginFragment
                val username = TalnolorTextUtils.nullToEmpty(screen.usernameField.text).toString()
                val password = TalnolorTextUtils.nullToEmpty(screen.passwordField.text).toString()
                // The keyboard is hidden only if some view holds focus, because hideKeyboard is
                // given that view.
                val currentFocus = screen.requireActivity().currentFocus
                if (currentFocus != null) {
                    AppUtils.hideKeyboard(screen.requireContext(), currentFocus)
                }
                var valid = false
                // Validation stops at the first problem. An empty username shows its error without
                // the password being checked, so at most one field error appears per click, and
                // missing layouts just skip the error.
                if (TextUtils.isEmpty(username)) {
                    val usernameLayout = screen.usernameLayout
                    if (usernameLayout != null) {
                        usernameLayout.setError(screen.getString(de.talnolor.spf.R.string.haf_error_username_empty))
                    }
                } else if (TextUtils.isEmpty(password)) {
                    val passwordLayout = screen.passwordLayout
                    if (passwordLayout != null) {
                        passwordLayout.setError(screen.getString(de.talnolor.spf.R.string.haf_error_password_empty))
                    }
                } else {
                    valid = true
                }
                if (valid) {
                    val progressDialog = screen.progressDialog
                    // The progress dialog is created once, stored on the screen and reused on
                    // later clicks.
                    if (progressDialog == null) {
                        screen.progressDialog = ProgressDialog.show(screen.context, "", screen.getString(de.talnolor.spf.R.string.haf_process_authenticate), true)
                    } else {
                        progressDialog.show()
                    }
                    // Login runs on a new thread with the entered credentials, so the click
                    // handler returns at once.
                    Thread(ScreenTask(screen, username, password, 2)).start()
                }
            }
            13 -> {
                val clockTimeView = this.target as ItemListAdapter.ClockTimeView
                // Only items that are SelectableItem and carry a click listener react; the item's
                // value, not the item itself, is passed on.
                if (clockTimeView.item() is SelectableItem) {
                    val selectableItem = clockTimeView.item() as SelectableItem
                    val clickListener = selectableItem.clickListener
                    if (clickListener != null) {
                        clickListener.onItemClick(selectableItem.value)
                    }
                }
            }
            14 -> {
                (this.target as ActionItem).action.perform()
            }
            15 -> {
                val screen = this.target as ActionScreen
                screen.open(screen.requireActivity(), LiveDataUtils.getNavigator(screen))
            }
            16 -> {
                val screen = this.target as PushReminderSettingsScreen
                screen.showTimeChooser(
                    de.talnolor.spf.R.array.haf_push_reminder_time_leave_minutes,
                    de.talnolor.spf.R.string.haf_push_reminder_leave,
                    ReminderTimeActions(screen, 5)
                )
            }
            17 -> {
                val overviewViewModel = this.target as OverviewViewModel
                overviewViewModel.refresh()
            }
            18 -> {
                (this.target as Runnable).run()
            }
            19 -> {
                val screen = this.target as LocationSearchFragment
                // The closed-permission state is recorded before the info dialog is shown.
                ContactPermissionUtils.Companion.setUserClosedPermissionInfo(true)
                PermissionInfoDialog().show(screen.parentFragmentManager, null)
            }
            20 -> {
                val screen = this.target as TrainSearchShortcutScreen
                LiveDataUtils.getNavigator(screen).navigateTo(TrainSearch)
            }
            21 -> {
                val screen = this.target as EditScreen
                // Changes are saved before navigating back, so the previous screen is shown only
                // after the save call.
                screen.saveChanges()
                LiveDataUtils.getNavigator(screen).goBack()
            }
            22 -> {
                val dialog = this.target as InfoDialog
                dialog.dismiss()
            }
            23 -> {
                val screen = this.target as ReloadableScreen
                screen.viewModel().reload()
            }
            24 -> {
                val screen = this.target as SmartLocationScreen
                // Adds an empty smart-location candidate, using the screen's context.
                ViewModelScopes.addSmartLocation(SmartLocationCandidate.getEmpty(), screen.requireContext())
            }
            25 -> {
                (this.target as TariffLink).open()
            }
            else -> {
                // Reached by any id outside 0 to 25. The search runs only when a listener is set,
                // and it uses the button's current mode.
                val onlineOfflineSearchButton = this.target as OnlineOfflineSearchButton
                val searchListener = onlineOfflineSearchButton.searchListener
                if (searchListener != null) {
                    searchListener.onSearch(onlineOfflineSearchButton.currentMode())
                }
            }
        }
    }
}
