/*
 * Builds the trip planner's request form as a dialog fragment. onCreate reads the arguments and
 * settings, creates the view model and presenter, and registers the menu actions that call into
 * them. onCreateView then picks a root layout and inflates the form into it. It wires the header,
 * search button, drag-and-drop, take-me-there bar, history tabs, smart review, drop-down handle
 * and, optionally, an expanding map. After that it starts the presenter and observes live data.
 * The presenter and view model are lateinit, so anything touching them must run after onCreate.
 * The drop-down's expanded flag lives in the companion, so every instance shares it.
 */
package de.talnolor.ui.planner.screen

import android.annotation.SuppressLint
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.core.view.GestureDetectorCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import de.talnolor.app.MainConfig
import de.talnolor.app.menu.actions.SimpleMenuAction
import de.talnolor.app.menu.navigationactions.ConnectionSearch
import de.talnolor.data.history.History
import de.talnolor.reviews.view.SmartReviewView
import de.talnolor.spf.R
import de.talnolor.tracking.Webbug
import de.talnolor.ui.draganddrop.DragAndDropLayout
import de.talnolor.ui.history.listener.HistoryListener
import de.talnolor.ui.planner.view.ConnectionRequestHeaderView
import de.talnolor.ui.takemethere.view.TakeMeThereView
import de.talnolor.ui.view.OptionDescriptionView
import de.talnolor.utils.AppUtils
import de.talnolor.utils.TrackingUtils
import de.talnolor.utils.ViewUtils
import app.core.AppHelpers
import app.core.AppSettings
import app.core.ChangeObserver3
import app.core.ConnectionObserver
import app.core.ConnectionRequestPresenter
import app.core.ConnectionRequestViewModel
import app.core.DispatchObserver
import app.core.GlobalStateHolder
import app.core.TalnolorDialogFragment
import app.core.HistoryTabsHelper
import app.core.KeysetHolder
import app.core.MenuAction
import app.core.MenuConfig
import app.core.NavigationEntry
import app.core.OnClickHandler
import app.core.PermissionResultListener
import app.core.ScreenStateSource
import app.core.SmartReviewStateAdapter
import app.core.StoreProvider
import app.core.TakeMeThereAdapter
import app.core.ConnectionRequestRunnable
import de.talnolor.android.R as AndroidR

/**
 * Screen that contains the connection request view and history tabs.
 */

class ConnectionRequestScreen : TalnolorDialogFragment(), PermissionResultListener {
    /**
     * Read from REQUEST_COMPACT_STYLE in onCreate. It selects the compact form layout and theme,
     * and decides which view the moved tab row is placed below.
     */
    private var compactStyle = false
    /**
     * Set in onCreateView. It is true only when the screen is not a result header and
     * REQUEST_EXPANDING_MAP is on.
     */
    private var expandingMap = false
    /**
     * Taken from the arguments. newInstance never puts this key, so screens built there get false
     * and use helper.setup for the tabs.
     */
    private var combinedConnectionDeparture = false
    /**
     * Stays null when the inflated form has no drag_and_drop_container. Its listener is detached
     * in onDestroyView.
     */
    private var dragAndDropLayout: DragAndDropLayout? = null
    private var screenController: KeysetHolder? = null
    /**
     * Whichever handle the drop-down mode picked. It stays null in mode 3, in any mode other than
     * 1 or 2, and when the layout lacks the handle; setDropDownExpanded then leaves the icon
     * alone.
     */
    private var dropDownHandle: ImageView? = null
    /**
     * Set only when the favorites tabs were inflated. onResume uses it to re-track the visible
     * tab.
     */
    private var historyTabsHelper: HistoryTabsHelper? = null
    /**
     * Its full-reset handler greys out its own menu item when the drop-down is hidden.
     */
    private var clearInputAction: MenuAction? = null
    /**
     * Present only when the options are not shown inside the screen; OptionsLine covers the other
     * case.
     */
    private var optionsAction: SimpleMenuAction? = null
    /**
     * Exposed to Java as a plain field. It is non-null only when
     * MY_TRAIN_SHOW_USE_AS_DEPARTURE_ACTION_MENU is set.
     */
    @JvmField
    var myTrainDepartureAction: MenuAction? = null
    /**
     * Assigned in onCreate. Reading it earlier throws UninitializedPropertyAccessException, and
     * the same holds for presenter.
     */
    lateinit var viewModel: ConnectionRequestViewModel
    lateinit var presenter: ConnectionRequestPresenter
    /**
     * Last tab name sent to tracking. It is cleared in onStop so the tab is reported again after
     * the screen returns.
     */
    private var lastTrackedTab: String? = null
    /**
     * Read from the arguments. When true, the screen has no map and no history tabs. The drop-down
     * is forced open with its handle hidden, dropDownVisible starts false, and onResume skips the
     * screen tracking.
     */
    var usedAsHeaderInResult = false
    /**
     * Null until onCreateView. applyScreenState and setDropDownExpanded both check it before
     * touching views.
     */
    private var rootView: ViewGroup? = null

    override fun getNavigationEntry(): NavigationEntry {
        return ConnectionSearch
    }

    /**
     * Defers the work to the lifecycle's ON_CREATE, which AndroidX dispatches after onCreate has
     * assigned the presenter. If the fragment is already created, the observer fires as soon as it
     * is added.
     */
    override fun applyScreenState(stateSource: ScreenStateSource) {
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
                // Removing the observer makes it one-shot and drops its hold on stateSource.
                lifecycle.removeObserver(this)
                val selectionIndex = stateSource.selectionIndex()
                // Both null and -1 mean there is no selection to restore.
                if (selectionIndex != null && selectionIndex != -1) {
                    presenter.selection.index = selectionIndex
                    presenter.applySelection()
                }
                // When the view does not exist yet, onCreateView sets the drop-down state itself
                // without animation. Otherwise the state is reapplied, animated, on the UI thread.
                if (rootView != null) {
                    AppUtils.runOnUiThread {
                        setDropDownExpanded(dropDownInitiallyExpanded, true)
                    }
                }
                // The saved state is applied last, after any selection.
                if (stateSource.hasState()) {
                    presenter.applyState(stateSource.state())
                }
            }
        })
    }

    override fun createMenuConfig(): MenuConfig? {
        return MenuConfig(1)
    }

    /**
     * Permission results are handled entirely by the presenter.
     */
    override fun onPermissionsResult(map: Map<String, Boolean>) {
        presenter.handlePermissionsResult(map)
    }

    /**
     * The order matters here. The presenter needs the arguments and the activity, and the menu
     * handlers below reference it; the bound reference presenter::startConfigureConnections even
     * evaluates presenter at that point.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Back collapses an expanded map, then closes an overlay with content, else passes on.
        attachBackHandler(app.core.CallbackAdapter(this, 23))
        // requireArguments throws IllegalStateException when no arguments were set. newInstance
        // always sets them.
        requireArguments().let { args ->
            combinedConnectionDeparture =
                args.getBoolean(ARG_COMBINED_CONNECTION_DEPARTURE, false)
            usedAsHeaderInResult =
                args.getBoolean(ARG_USED_AS_HEADER_IN_RESULT, false)
            // Falls back to MANUAL_ONLY when the key is absent. SearchTrigger.valueOf throws
            // IllegalArgumentException for a name that is not an enum constant.
            val pResearchTrigger = MainConfig.SearchTrigger.valueOf(
                args.getString(
                    ARG_SEARCH_TRIGGER,
                    "MANUAL_ONLY"
                ) ?: ""
            )
            // A fresh view model is built for each onCreate instead of coming from a
            // ViewModelProvider.
            viewModel = ConnectionRequestViewModel(requireContext())
            presenter = ConnectionRequestPresenter(
                viewModel,
                this,
                pResearchTrigger,
                requireActivity(),
                AppHelpers.getNavigator(this)
            )
        }
        setTitle(R.string.haf_nav_title_planner)
        compactStyle =
            AppSettings.settings.getBoolean("REQUEST_COMPACT_STYLE", false)
        defaultMenuActions = true
        // CONN_REQUEST_RESET_INPUT (default true) adds the clear action. RESET_INPUT_COMPLETE
        // (default true) chooses a full presenter reset over only clearing what was dropped.
        if (AppSettings.settings.getBoolean("CONN_REQUEST_RESET_INPUT", true)) {
            if (AppSettings.settings.getBoolean("RESET_INPUT_COMPLETE", true)) {
                clearInputAction = addSimpleMenuAction(R.string.haf_action_clear_input, 20, {
                    presenter.reset()
                    // dropDownVisible is false when the screen is a result header, so there the
                    // item is disabled after the reset.
                    if (viewModel.dropDownVisible.value == false) {
                        clearInputAction!!.menuItem!!.isEnabled = false
                    }
                }).setShowAsActionIfRoom(false)
            } else {
                // This partial clear only empties the drag-and-drop layout and does nothing when
                // that layout is absent.
                clearInputAction = addSimpleMenuAction(R.string.haf_action_clear_input, 20, {
                    dragAndDropLayout?.clearDropped()
                }).setShowAsActionIfRoom(false)
            }
        }
        // This is the inverse of OptionsLine.refresh: the options open from the menu only when
        // they are not offered inside the form.
        if (!AppSettings.settings.getBoolean("REQUEST_OPTIONS_IN_SCREEN", false)) {
            optionsAction = addSimpleMenuAction(
                R.string.haf_options,
                R.drawable.haf_action_settings,
                0,
                presenter::startConfigureConnections
            )
        }
        // Pushes a ProfileFragment that receives the presenter's current request params.
        if (AppSettings.settings.getBoolean("CONN_OPTIONS_PROFILES", false)) {
            addSimpleMenuAction(R.string.haf_option_profile_select, 0, 0) {
                AppHelpers.getNavigator(this).push(app.core.ProfileFragment().also { it.request = presenter.requestParams }, 7)
            }.setShowAsActionIfRoom(false)
        }
        if (AppSettings.settings.getBoolean("MY_TRAIN_SHOW_USE_AS_DEPARTURE_ACTION_MENU", false)) {
            myTrainDepartureAction = addSimpleMenuAction(
                R.string.haf_action_my_train_as_departure,
                0,
                { presenter.preselectTrainAsDeparture() }).setShowAsActionIfRoom(false)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View? {
        // A result header never gets the map, whatever the setting says.
        expandingMap = !usedAsHeaderInResult && AppSettings.settings.getBoolean("REQUEST_EXPANDING_MAP", false)
        // The map layout wins first. Otherwise a short display gets the scrolling root: with a
        // heightPixels of 1200 against a threshold of 1400, the scrolling layout is used, and at
        // 1400 or more the non-scrolling one.
        val rootLayout = inflater.inflate(
            when {
                expandingMap -> {
                    AndroidR.layout.haf_request_screen_root_expanding_map
                }
                resources.displayMetrics.heightPixels < resources.getDimensionPixelSize(
                    R.dimen.haf_connection_request_scrolling_height_threshold
                ) -> {
                    AndroidR.layout.haf_root_layout_scrolling
                }
                else -> {
                    AndroidR.layout.haf_root_layout_non_scrolling
                }
            },
            group,
            false
        ) as ViewGroup
        // Stored before the rest of the setup so setDropDownExpanded can find drop_down_header,
        // both here and when called later from applyScreenState.
        this.rootView = rootLayout
        // CallbackAdapter kind 23: the expanding map's state, which back collapses.
        if (expandingMap) mapHost = app.core.MapHost(androidx.lifecycle.ViewModelProvider(this)[de.talnolor.map.viewmodel.MapViewModel::class.java])
        // A form set into another screen (the home screen's request module) goes without the map, and keeps no room for it.
        if (expandingMap && parentFragment == null) showExpandingMap(rootLayout)
        else if (expandingMap) (rootLayout.findViewById<View>(R.id.request_screen_form).layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = 0

        // The request form is inflated into this container, which every root layout provides.
        val containerLayout = rootLayout.findViewById<ViewGroup>(R.id.request_screen_container)
        if (compactStyle) {
            // this changes the context theme which can affect inflated views
            requireContext().theme.applyStyle(AndroidR.style.HaConTheme_CompactStyle, true)
            // Inflated after applyStyle, so the compact form's views resolve the changed theme
            // attributes.
            inflater.inflate(AndroidR.layout.haf_screen_connection_request_compact, containerLayout, true)
        } else {
            inflater.inflate(AndroidR.layout.haf_screen_connection_request, containerLayout, true)
        }
        dragAndDropLayout = rootLayout.findViewById(R.id.drag_and_drop_container)
        val headerView = rootLayout.findViewById<ConnectionRequestHeaderView>(R.id.connection_request_header)
        // The header reads from the view model and sends user actions to the presenter.
        headerView.setViewModel(viewModel, this)
        headerView.setActions(presenter)
        // The search button may be missing from a layout, hence the safe call.
        rootLayout.findViewById<View>(R.id.button_search)?.setOnClickListener(OnClickHandler(this, 10))
        // Starts false in a result header; the full-reset menu handler checks this value.
        viewModel.dropDownVisible.setValue(!usedAsHeaderInResult)
        // Each drop passes both locations and whether the two were swapped to the presenter.
        dragAndDropLayout?.setDragAndDropEventListener { dropInfo ->
            presenter.handleDropEvent(
                dropInfo.firstLocation,
                dropInfo.secondLocation,
                dropInfo.isSwapEvent
            )
        }
        // The bar needs take-me-there enabled and then either of two cases. A standalone screen
        // needs mode 2, and a result header needs TAKEMETHERE_BAR_IN_UNIFIED_PLANNER. A standalone
        // screen in mode 1, for example, hides it.
        val isTakeMeThereBarEnabled = AppSettings.settings.isTakeMeThereEnabled()
            && ((!usedAsHeaderInResult && AppSettings.settings.getTakeMeThereMode() == 2)
            || (usedAsHeaderInResult && AppSettings.settings.getBoolean(
            "TAKEMETHERE_BAR_IN_UNIFIED_PLANNER",
            false
        )))
        val takeMeThereView = rootLayout.findViewById<TakeMeThereView>(R.id.list_take_me_there)
        val takeMeThereContainer = rootLayout.findViewById<View>(R.id.tmt_container)
        // The container's visibility follows the bar's, but only in layouts that contain the bar.
        if (takeMeThereView != null) {
            ViewUtils.setVisible(takeMeThereView, isTakeMeThereBarEnabled)
            ViewUtils.setVisible(takeMeThereContainer, isTakeMeThereBarEnabled)
            if (isTakeMeThereBarEnabled) {
                takeMeThereView.setListener(
                    HistoryListener(requireContext(), AppHelpers.getNavigator(this), this, 1),
                    TakeMeThereAdapter(requireContext()),
                    "tripplanner"
                )
            }
        }
        // The tabs need REQUEST_WITH_FAVORITES, must not be disabled by the arguments, and are
        // never shown in a result header.
        if (AppSettings.settings.getBoolean("REQUEST_WITH_FAVORITES", false)
            && !requireArguments().getBoolean(ARG_HISTORY_TABS_DISABLED, false)
            && !usedAsHeaderInResult
        ) {
            rootLayout.findViewById<ViewStub>(R.id.viewstub_history)?.let { viewStub ->
                val tabbedView = viewStub.inflate().findViewById<View>(R.id.tabhost_history)
                // Marks the inflated tab host with the tag_expanding_map_trans_part key.
                tabbedView.setTag(R.id.tag_expanding_map_trans_part, true)
                val helper = HistoryTabsHelper(this)
                historyTabsHelper = helper
                // The combined path builds the tab list itself, with the presenter as actions. The
                // other path lets setup wire the tabs to the presenter's tabState.
                if (combinedConnectionDeparture) {
                    val owner = viewLifecycleOwner
                    val navigator = AppHelpers.getNavigator(this)
                    helper.actions = presenter
                    helper.lifecycleOwner = owner
                    val tabs = ArrayList<Any>()
                    helper.addTabs(tabs, navigator, true)
                    helper.attachTabs(tabs, rootLayout, R.id.tabhost_history)
                } else {
                    helper.setup(
                        viewLifecycleOwner,
                        rootLayout,
                        requireActivity(),
                        AppHelpers.getNavigator(this),
                        presenter,
                        presenter.tabState
                    )
                }
                // Every tab change is reported through trackTab, which drops repeats of the same
                // tab.
                helper.observe(viewLifecycleOwner) { tabName -> trackTab(tabName) }
            }
        }

        /**
         *   Set up smart review.
         */

        rootLayout.findViewById<SmartReviewView>(R.id.view_smartreview)?.let {
            // When smart review is shown as a dialog, the inline view stays GONE.
            val showAsDialog = AppSettings.settings.getBoolean("SMARTREVIEW_AS_DIALOG", false)
            var visibility = View.GONE
            if (!showAsDialog) {
                val databaseState = it.databaseState
                // shown only if the store is available and the review database is usable
                val isReady = StoreProvider.instance.isStoreAvailable(databaseState.context)
                    && databaseState.database?.let { database -> databaseState.validator.isValid(database) } == true
                if (isReady && it.reviewState != 8) {
                    visibility = View.VISIBLE
                }
            }
            // The displayed event fires only when the view actually ended up visible.
            it.visibility = visibility
            if (it.visibility == View.VISIBLE) {
                Webbug.trackEvent("smartratings-displayed")
            }
            it.setStateChangedListener(SmartReviewStateAdapter(it, 20))
        }

        /**
         *   Drop down handle.
         */

        if (AppSettings.settings.getDropDownMode() != 3) {
            // Mode 2 uses the bottom handle and mode 1 the top one. Both stay as the layout
            // defines them in any other mode except 3, which skips this block entirely.
            val bottomHandle = rootLayout.findViewById<ImageView>(R.id.connection_request_drop_down_handle)
            val bottomHandleDivider = rootLayout.findViewById<View>(R.id.connection_request_drop_down_handle_divider)
            val topHandle = rootLayout.findViewById<ImageView>(R.id.connection_quickinputpanel_drop_down_handle)
            val topHandleDivider = rootLayout.findViewById<View>(R.id.connection_quickinputpanel_drop_down_handle_divider)
            if (AppSettings.settings.getDropDownMode() == 2) {
                if (bottomHandle != null) {
                    ViewUtils.setVisible(bottomHandle, true)
                    ViewUtils.setVisible(bottomHandleDivider, true)
                    dropDownHandle = bottomHandle
                    bottomHandle.setOnClickListener(DropDownClickListener())
                    // Besides taps, a vertical fling on the handle also toggles the drop-down.
                    bottomHandle.setOnTouchListener(DropDownTouchListener(bottomHandle))
                }
                ViewUtils.setVisible(topHandle, false)
                ViewUtils.setVisible(topHandleDivider, false)
            } else if (AppSettings.settings.getDropDownMode() == 1) {
                ViewUtils.setVisible(bottomHandle, false)
                ViewUtils.setVisible(bottomHandleDivider, false)
                if (topHandle != null) {
                    ViewUtils.setVisible(topHandle, true)
                    ViewUtils.setVisible(topHandleDivider, true)
                    dropDownHandle = topHandle
                    topHandle.setOnClickListener(DropDownClickListener())
                    topHandle.setOnTouchListener(DropDownTouchListener(topHandle))
                }
                // move tab layout under drop down handle
                val tabHostLayout = rootLayout.findViewById<ViewGroup>(android.R.id.tabs)
                if (tabHostLayout != null) {
                    // A view can have only one parent, so it must be detached first; addView would
                    // otherwise throw IllegalStateException.
                    val oldParent = tabHostLayout.parent as ViewGroup?
                    oldParent?.removeView(tabHostLayout)
                    val layoutParams =
                        RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                                    RelativeLayout.LayoutParams.WRAP_CONTENT)
                    // Places the tab row below the search button, or below the options line in
                    // compact style, inside the collapsible header, so the row folds away with the
                    // header.
                    layoutParams.addRule(
                        RelativeLayout.BELOW,
                        if (!compactStyle) R.id.button_search else R.id.options_description
                    )
                    val headerLayout = rootLayout.findViewById<RelativeLayout>(R.id.drop_down_header)
                    if (headerLayout != null) {
                        headerLayout.addView(tabHostLayout, layoutParams)
                        // Zero elevation makes the tab row lie flat in the header instead of
                        // casting a shadow.
                        ViewCompat.setElevation(tabHostLayout, 0f)
                    }
                }
            }
            // Applies the shared initial state without animation because the view is only just
            // built.
            setDropDownExpanded(dropDownInitiallyExpanded, false)
            // A result header is always shown expanded with no handle. This does not change the
            // shared dropDownInitiallyExpanded.
            if (usedAsHeaderInResult) {
                setDropDownExpanded(true, false)
                dropDownHandle?.let { ViewUtils.setVisible(it, false) }
            }
        }

        // Started only after the views and listeners are wired and before the live-data observers
        // are attached.
        presenter.start()

        /**
         *  Observe view model changes.
         */

        viewModel.inputChanged.observe(viewLifecycleOwner, ConnectionObserver(this@ConnectionRequestScreen, 19))
        GlobalStateHolder.currentState.liveData.observe(viewLifecycleOwner, DispatchObserver(this@ConnectionRequestScreen, 22))
        History.getLocationHistory().liveItems.observe(viewLifecycleOwner, ChangeObserver3(this@ConnectionRequestScreen, 22))
        return rootLayout
    }

    /**
     * Detaching the listener means the layout no longer holds the lambda, and through it this
     * screen, after the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        dragAndDropLayout?.setDragAndDropEventListener(null)
    }

    /**
     * The screen view is tracked only when the form stands alone.
     */
    override fun onResume() {
        super.onResume()
        if (!usedAsHeaderInResult) {
            Webbug.trackScreen(requireActivity(), "tripplanner-main")
        }
        presenter.tracker.update()
        // "My train as departure" shows only while a trip is navigated.
        ConnectionRequestRunnable(this, 1).run()
        // After onStop cleared lastTrackedTab, the visible tab is reported again. A pause without
        // a stop reports nothing new.
        historyTabsHelper?.currentTabName()?.let { trackTab(it) }
    }

    override fun onStop() {
        super.onStop()
        lastTrackedTab = null
    }

    /**
     * Looks up the header on every call, so nothing happens before onCreateView. The handle shows
     * the collapse icon while expanded and the expand icon while collapsed, tinted haf_primary
     * with SRC_IN.
     */
    private fun setDropDownExpanded(expanded: Boolean, animate: Boolean) {
        rootView?.findViewById<View>(R.id.drop_down_header)?.also { headerView ->
            if (expanded) {
                ViewUtils.expand(headerView, animate)
            } else {
                ViewUtils.collapse(headerView, animate)
            }
        }
        dropDownHandle?.apply {
            setImageResource(if (expanded) AndroidR.drawable.haf_ic_collapse_inv else AndroidR.drawable.haf_ic_expand_inv)
            setColorFilter(ContextCompat.getColor(requireContext(), R.color.haf_primary), PorterDuff.Mode.SRC_IN)
        }
    }

    /**
     * Feeds the handle's touches to a gesture detector. SimpleOnGestureListener returns false from
     * onDown, so the handle's normal click still fires on a tap.
     */
    private class DropDownTouchListener(private val view: View) : View.OnTouchListener {
        private val gestureDetector = GestureDetectorCompat(view.context, SwipeListener())

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(view: View, event: MotionEvent): Boolean {
            return gestureDetector.onTouchEvent(event)
        }

        private inner class SwipeListener : GestureDetector.SimpleOnGestureListener() {
            override fun onFling(event1: MotionEvent, event2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                // A fling counts in either vertical direction. For example, a press at y 300
                // released at y 240 moves 60 px, which is more than 50, so the handle clicks.
                // Horizontal movement is ignored.
                val swipe = 50
                if (event1.y - event2.y > swipe ||
                    event2.y - event1.y > swipe) {
                    view.performClick()
                }
                // Returning true consumes the up event of any fling, so the view does not also
                // register a tap, and a swipe toggles the drop-down only once.
                return true
            }
        }
    }

    /**
     * Flips the companion flag, so later instances open in the last state the user chose.
     */
    private inner class DropDownClickListener : View.OnClickListener {
        override fun onClick(button: View) {
            dropDownInitiallyExpanded = !dropDownInitiallyExpanded
            setDropDownExpanded(dropDownInitiallyExpanded, true)
        }
    }

    /**
     * Sends one event per change of tab. For example, "A", "A", "B" sends two events, and "A" is
     * sent again after onStop.
     */
    private fun trackTab(tabName: String) {
        if (tabName == lastTrackedTab) {
            return
        }
        lastTrackedTab = tabName
        Webbug.trackEvent(
            "tripplanner-tab-displayed",
            Webbug.Param("type", TrackingUtils.getTrackingParamForTab(tabName))
        )
    }

    companion object {

        private const val ARG_COMBINED_CONNECTION_DEPARTURE =
            "ConnectionRequestScreen.ARG_COMBINED_CONNECTION_DEPARTURE"
        private const val ARG_HISTORY_TABS_DISABLED =
            "ConnectionRequestScreen.ARG_HISTORY_TABS_DISABLED"
        private const val ARG_SEARCH_TRIGGER = "ConnectionRequestScreen.ARG_SEARCH_TRIGGER"
        private const val ARG_USED_AS_HEADER_IN_RESULT =
            "ConnectionRequestScreen.ARG_USED_AS_HEADER_IN_RESULT"
        /**
         * Read from the settings once, when the companion is first initialised. After that only
         * handle clicks change it, and every instance shares it.
         */
        private var dropDownInitiallyExpanded: Boolean = AppSettings.settings.getBoolean(
            "CONNECTION_REQUEST_DROP_DOWN_INIT_EXPAND",
            true
        )

        /**
         * Creates new instance of connection request screen.
         */
        @JvmStatic
        fun newInstance(
                searchTrigger: MainConfig.SearchTrigger,
                historyTabsDisabled: Boolean,
                usedAsHeaderInResult: Boolean
        ): ConnectionRequestScreen {
            // The combined-departure flag is never set here, so it reads as false.
            val screen = ConnectionRequestScreen()
            val args = Bundle()
            args.putString(ARG_SEARCH_TRIGGER, searchTrigger.name)
            args.putBoolean(ARG_HISTORY_TABS_DISABLED, historyTabsDisabled)
            args.putBoolean(ARG_USED_AS_HEADER_IN_RESULT, usedAsHeaderInResult)
            screen.setArguments(args)
            return screen
        }
    }

    // Shows why a request can't be made, as the presenter reports it (DispatchRunnable2 kind 13).
    val errorHandler get() = app.core.RequestErrorNotifier.ErrorCallback(this)

    // The start and target fields; refresh takes the stored request (RequestParamsStore) into the form.
    val locationInput = LocationInput()

    inner class LocationInput {
        // Reads the store on every call, so the form shows whatever request was stored last.
        fun refresh(animate: Boolean) = viewModel.requestParams.set(app.core.RequestParamsStore.getRequestParams())
    }

    /** The form's options line; see [OptionsLine]. */
    val optionsView = OptionsLine()

    /**
     * The line of the form that leads to the search's options (R.id.options_description), for
     * layouts that have one. It is shown when the options are set in the screen
     * (REQUEST_OPTIONS_IN_SCREEN) instead of through the menu action.
     */
    inner class OptionsLine {
        /** Shows or hides the line as the setting says; a tap opens the options. */
        fun refresh() {
            // Returns quietly when the view does not exist yet or the layout has no options line.
            val line = rootView?.findViewById<OptionDescriptionView>(R.id.options_description) ?: return
            if (AppSettings.settings.getBoolean("REQUEST_OPTIONS_IN_SCREEN", false)) {
                line.setDescriptionText(getString(R.string.haf_options))
                line.setOnClickListener { presenter.startConfigureConnections() }
            } else {
                // With options in the menu, the line keeps no text and gets no click handler from
                // this method.
                line.setDescriptionText(null)
            }
        }
    }

    // ForwardingCallback: the planner's request, a time chosen for it (kind 11) and the form shown
    // again with it.
    val requestParams: app.core.ConnectionRequestParams get() = app.core.RequestParamsStore.getRequestParams()

    /**
     * Pushes the stored request into the view model so the form shows it.
     */
    fun updateRequest() {
        app.core.RequestParamsStore.setRequestParams(requestParams)
        viewModel.requestParams.set(requestParams)
    }

    class TimeCallback(@JvmField val owner: ConnectionRequestScreen)

    // CallbackAdapter (kind 23, back): the map shown with the form, and an overlay over the form.
    var mapHost: app.core.MapHost? = null
    var overlay: app.core.OverlayPanel? = null

    /**
     * Valid only after onCreateView has set mapHost, which happens only in expanding-map mode.
     */
    private val mapModel get() = mapHost!!.viewModel as de.talnolor.map.viewmodel.MapViewModel

    /** Follows the expanding map's state in [mapHost]'s view model. */
    private val mapStateListener = core.base.ui.MapExpandController.StateListener { mapModel.setMapExpanded(it == core.base.ui.MapExpandController.STATE_EXPANDED) }

    /**
     * Puts the map ([ExpandingMapScreen]) under the form of [root]: expanded it moves the form away, the view model
     * of [mapHost] follows its state (back collapses it), and the place its flyout offers becomes the start or the
     * destination.
     */
    private fun showExpandingMap(root: View) {
        // Reuses a map fragment the child manager already holds, for example one restored after
        // recreation, before creating and adding a new one.
        val map = childFragmentManager.findFragmentById(R.id.request_screen_map) as de.talnolor.maps.screen.ExpandingMapScreen?
            ?: de.talnolor.maps.screen.ExpandingMapScreen("request", core.base.app.AppServices(requireActivity()), null, false, false).also {
                // Back goes to this screen's handler, which collapses the map first; the toolbar keeps this screen's actions.
                it.backHandler = null
                it.initActions()
                // commit runs asynchronously, so the map's view appears later. That is why the
                // state listener is attached through viewLifecycleOwnerLiveData below.
                childFragmentManager.beginTransaction().add(R.id.request_screen_map, it).commit()
            }
        val form = root.findViewById<View>(R.id.request_screen_form)
        map.clearPendingAnimations()
        // Hides the form when the map opens and restores its translation when the map closes.
        map.addStartAnimations(map.HideTranslationAnimation(form), map.RestoreTranslationAnimation(form))
        // A null location changes nothing, but the map collapses after every result.
        map.setResultCallback({ location, field ->
            location?.let { presenter.setLocation(field, it) }
            map.setExpanded(false)
        }, 0, 0)
        // Runs each time the map gets a new view. Nothing is added while mapInputLayout or its
        // controller is null.
        map.viewLifecycleOwnerLiveData.observe(viewLifecycleOwner) { map.mapInputLayout?.controller?.stateListeners?.add(mapStateListener) }
        // Only a false value acts here, collapsing the map; true does not expand it from this
        // side.
        mapModel.mapExpanded.observe(viewLifecycleOwner) { if (it == false) map.setExpanded(false) }
    }
}
