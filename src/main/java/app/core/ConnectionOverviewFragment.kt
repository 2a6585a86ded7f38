/*
 * Shows the result list of a connection search and, when opened for a push subscription, that
 * subscription's interval text, active flags and pause switch. Arguments written by
 * createArguments are read lazily. onViewCreated binds the views to two view models through
 * observers tied to viewLifecycleOwner: ConnectionOverviewViewModel, one per fragment, and
 * PushSubscribeViewModel, shared with the activity. The first search starts only when the view
 * model holds no request params yet, so a recreated view reuses earlier results. The requestParams
 * field mirrors the view model's latest params and falls back to the argument copy until the first
 * emission arrives.
 */
package app.core

import de.talnolor.utils.putRequestParams
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Button
import android.widget.TextView
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.switchmaterial.SwitchMaterial
import app.core.GlobalStateHolder
import de.talnolor.app.MainConfig
import de.talnolor.app.menu.actions.RefreshMenuAction
import de.talnolor.app.menu.actions.SimpleMenuAction
import de.talnolor.data.IntervalPushAbo
import de.talnolor.spf.R
import de.talnolor.tracking.Webbug
import de.talnolor.trm.TrmLocationType
import de.talnolor.ui.view.BufferedSwipeRefreshLayout
import de.talnolor.ui.view.ConnectionOverviewHeaderView
import de.talnolor.ui.view.ConnectionSortButtonsLayout
import de.talnolor.ui.view.ConnectionSortDropdownLayout
import de.talnolor.ui.view.OptionDescriptionView
import de.talnolor.utils.AppUtils
import de.talnolor.utils.PushUtils
import de.talnolor.utils.RecyclerViewDecorations
import de.talnolor.utils.livedata.observeEvent
import de.talnolor.utils.livedata.observeNonNull
import de.talnolor.utils.material.SwipeRefreshLayoutUtils
import de.talnolor.utils.setTextAndVisibility
import de.talnolor.utils.setVisible
import kotlinx.coroutines.launch
import java.util.Collections

class ConnectionOverviewFragment : SimpleMenuFragment() {

    /**
     * Set by the observer on viewModel.requestParams; null until that first emission, so every
     * reader falls back to requestParamsLazy.
     */
    private var requestParams: ConnectionRequestParams? = null
    /**
     * Parsed once from the JSON under ARGUMENTS_REQUEST_PARAMS; requireArguments throws without a
     * bundle, and the cast throws if the parsed request is not a ConnectionRequestParams.
     */
    private val requestParamsLazy = lazy {
        ConnectionRequest.fromJson(requireArguments().getString(ARGUMENTS_REQUEST_PARAMS)) as ConnectionRequestParams
    }
    /**
     * A missing key gives false, but a missing bundle still throws through requireArguments.
     */
    private val offlineLazy = lazy {
        requireArguments().getBoolean(ARGUMENTS_OFFLINE, false)
    }
    /**
     * Null when there is no bundle or no abo id was passed; a non-null id changes the tracked
     * screen name, the list mode flag, the pause switch visibility and starts an abo load.
     */
    val aboId: String? by lazy {
        arguments?.getString(ARGUMENTS_ABO_ID)
    }

    /**
     * Uses arguments? rather than requireArguments, so a missing bundle yields false instead of
     * throwing.
     */
    private val hideAboButtonLazy = lazy {
        arguments?.getBoolean(ARGUMENTS_HIDE_ABO_BUTTON) ?: false
    }
    /**
     * Scoped to the activity, so the loaded abo and its flags outlive this fragment and are shared
     * with other fragments of the same activity.
     */
    val aboViewModel: PushSubscribeViewModel by activityViewModels()

    /**
     * Built on first access with requireActivity(), so it must not be touched before attach; the
     * lazy keeps one instance across view recreations of this fragment.
     */
    val viewModel: ConnectionOverviewViewModel by lazy {
        ConnectionOverviewViewModel.create(requireActivity(), this, null)
    }

    /**
     * Only assigned when the refresh action is added, that is outside offline mode with refresh
     * available.
     */
    private var refreshMenuAction: MenuAction? = null

    /**
     * Only assigned when pinned shortcuts are supported and HOMESCREEN_SHORTCUT is true.
     */
    private var shortcutMenuAction: SimpleMenuAction? = null

    /**
     * Tracks the search destination; before the view model has emitted params it is taken from the
     * arguments.
     */
    override fun getTrackingInfo(): MenuConfig {
        return MenuConfig(
            2,
            TrmLocationType.DESTINATION,
            (requestParams ?: requestParamsLazy.value).destination
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(
            de.talnolor.android.R.layout.haf_screen_connection_overview,
            container,
            false
        )
        setTitle(R.string.haf_title_conn_overview)
        return view
    }

    override fun onResume() {
        super.onResume()
        // The screen name depends only on whether an abo id was passed.
        Webbug.trackScreen(requireActivity(),
            if (aboId == null) {
                "tripplanner-overview"
            } else {
                "commuteralarm-trip-overview"
            }
        )
        // Null when the view model has no groups; otherwise maps every child of every configured
        // group to its opened state, treating an unknown state as closed. Example: children a
        // opened and b unknown give {a=true, b=false}.
        val subClusterStates =
            if (viewModel.isNoGroups) null else OnlineAppConfiguration.requireConnectionGroupConfigurations().groups
                .flatMap { it.children }
                .associate {
                    it.id to (GlobalStateHolder.getInstance().isOpenedState(it.id) ?: false)
                }
        // One tracking event per subcluster, with state opened or closed.
        subClusterStates?.forEach {
            Webbug.trackEvent("tripplanner-overview-subcluster-*",
                it.key,
                Webbug.Param("state", if (it.value) "opened" else "closed")
            )
        }
        ScreenVisitCounter.getInstance(requireContext()).onScreenVisited(2)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = requireContext()
        // List adapter for the connections; a tapped location plans a departure through the host
        // activity, which must be a MainActivity, and a tapped connection opens the details with
        // the offline flag.
        val connectionListViewModel =
            ConnectionListViewModel(context, viewModel, viewLifecycleOwner, aboId != null, { location ->
                (requireActivity() as MainActivity?)?.planDeparture(location)
            }) { connection ->
                findNavController().navigate(
                    R.id.connection_detail,
                    ConnectionDetailFragment.createArguments(
                        connection,
                        offlineLazy.value
                    ).apply {
                        // The details read the search's params under this key ("Show alternatives", reminder, push).
                        putRequestParams("de.talnolor.arguments.details.requestParams", requestParams ?: requestParamsLazy.value)
                    }
                )
            }
        trmEnabled = true

        // Refresh is offered only outside offline mode and when refresh is available; only then
        // does the loading state also feed the LoadingStateHandler.
        if (MainConfig.instance.getMode() != MainConfig.Mode.OFFLINE && MainConfig.instance.isRefreshAvailable()) {//only show refresh in online mode
            refreshMenuAction = addMenuAction(RefreshMenuAction(0) { reloadConnections() })
            val loadingStateHandler = LoadingStateHandler(this)
            viewModel.loading.observe(viewLifecycleOwner) { loadingStateHandler(it) }
        }

        val preferences = AppConfig.instance

        if (ShortcutManagerCompat.isRequestPinShortcutSupported(requireContext()) && preferences.getBoolean(
                "HOMESCREEN_SHORTCUT",
                false
            ))
        {
            shortcutMenuAction = addSimpleMenuAction(R.string.haf_shortcut_menu_item, 15) {
                // The local shadows the field, so a tap before any params were emitted does
                // nothing.
                val requestParams = requestParams ?: return@addSimpleMenuAction
                if (!ShortcutUtil.shouldCreateShortcut(requireContext(), requestParams)){
                    return@addSimpleMenuAction
                }
                // Runs in lifecycleScope, so the work is cancelled with the fragment; resolution
                // errors are shown as a toast and a null result creates no shortcut.
                lifecycleScope.launch {
                    resolveStations(requireContext(), viewModel) { localizedMessage ->
                        showToast(localizedMessage)
                    }?.also { stationData ->
                        if (requestParams.reconstruction != null) {
                            return@also
                        }
                        ShortcutUtil.createShortcut(
                            requireContext(),
                            stationData.origin,
                            stationData.destination,
                            stationData.id
                        )
                    }
                }
            }.apply {
                // Keeps the shortcut item in the overflow menu.
                this.setShowAsActionIfRoom(false)
            }
            // On a first creation the field is still null here, so null == null makes the item
            // visible.
            shortcutMenuAction?.setVisible(requestParams?.reconstruction == null)
        }

        // The penalty editor toggle copies the item's checked state into the list adapter and
        // rebuilds its filtered content.
        if (preferences.getBoolean("PERL_PENALTY_EDITOR_ENABLED", false)) {
            addSimpleMenuAction(0, de.talnolor.android.R.drawable.haf_ic_edit_push, 20) { menuItem ->
                connectionListViewModel.showPenaltyFlags = menuItem.isChecked
                connectionListViewModel.updateFilterContent()
            }
        }
        // The header is hidden only when ARGUMENTS_HIDE_HEADER is true; an absent key reads as
        // false and keeps it visible.
        view.findViewById<View>(R.id.layout_connection_list_header)?.also {
            it.setVisible(!requireArguments().getBoolean(ARGUMENTS_HIDE_HEADER))
        }
        view.findViewById<ConnectionOverviewHeaderView>(R.id.connection_overview_summary_header)
            .apply {
                // Keeps the fragment's field in step with the view model, so menu actions and
                // tracking see the newest params.
                viewModel.requestParams.observeNonNull(viewLifecycleOwner) {
                    requestParams = it
                }
                viewModel.requestParams.observe(viewLifecycleOwner, ChangeObserver3(this, 21))
                viewModel.headerVisible.observeNonNull(viewLifecycleOwner) {
                    this.isVisible = it
                }
            }

        // The load runs in the activity view model's scope, so it is not cancelled when this view
        // is destroyed.
        aboId?.let { aboId ->
            aboViewModel.apply {
                viewModelScope.launch {
                    loadAbo(aboId)
                }
            }
        }
        view.findViewById<OptionDescriptionView>(R.id.flag_description)?.let { flagDescription ->
            aboViewModel.activeFlags.observe(viewLifecycleOwner, Observer { activeFlags ->
                val possibleFlags = Collections.unmodifiableList(aboViewModel.flags)
                val activeTexts = StringBuilder()
                possibleFlags.forEach { pfo ->
                    if (activeFlags.containsAll(pfo.flags)) {
                        if (activeTexts.isNotEmpty()) {
                            activeTexts.append(", ")
                        }
                        activeTexts.append(pfo.name)
                    }
                }
                val activeString = activeTexts.toString()
                // The description is hidden when no option matches.
                flagDescription.visibility = if(activeString.isEmpty()) View.GONE else View.VISIBLE
                flagDescription.setDescriptionText(activeString)
            })
        }

        view.findViewById<TextView>(R.id.text_intervall)?.let { pushAddInfo ->
            aboViewModel.abo.observe(viewLifecycleOwner) {
                // The interval text is shown only while an abo is loaded.
                pushAddInfo.visibility = if(it == null) View.GONE else View.VISIBLE
                if (it != null) {
                    pushAddInfo.text = PushUtils.getAddInfo(requireContext(), it)
                }
            }
        }

        // Visibility starts from whether an abo id was passed; each pausedToday emission then
        // overrides it, where null hides the switch and only true checks it.
        view.findViewById<SwitchMaterial>(R.id.switch_push_pause_today)?.let { switchPushPauseToday ->
            switchPushPauseToday.visibility = if (aboId != null) View.VISIBLE else View.GONE
            aboViewModel.pausedToday.observe(viewLifecycleOwner) {
                switchPushPauseToday.visibility = if (it == null) View.GONE else View.VISIBLE
                switchPushPauseToday.isChecked = it == true
            }
            switchPushPauseToday.setOnClickListener(ClickHandler3(11, this, switchPushPauseToday))
        }
        // The button's visibility and enabled state follow intervalSetupPossible only when the
        // push feature, the config flag, the hide argument and the absence of an abo all allow it;
        // otherwise no observer is added and the layout's own state stays.
        view.findViewById<Button>(R.id.button_push_interval_setup)?.let { intervalSetup ->
            if (preferences.hasPushFeature(
                    2) && preferences.getBoolean(
                    "PUSH_SHOW_INTERVAL_BUTTON_IN_OVERVIEW",
                    false
                ) && !hideAboButtonLazy.value && aboId == null
            ) {
                viewModel.intervalSetupPossible.observe(viewLifecycleOwner) {
                    intervalSetup.isVisible = it
                    intervalSetup.isEnabled = it
                }
            }
            // The click listener is attached in every case, whichever branch ran above.
            intervalSetup.setOnClickListener {
                findNavController().navigate(R.id.ALARM_OVERVIEW)
            }
        }

        // Each update event refreshes the tracking parameters.
        viewModel.updateEvent.observeEvent(viewLifecycleOwner) {
            refreshTrm()
        }
        val connectionGroups = viewModel.connectionGroupIds
        // Group toggles appear only in group mode 2 with more than one group id.
        if (preferences.getConnectionGroupMode() == 2 && connectionGroups.size > 1) {
            val groupsViewAdapter = ConnectionGroupAdapters(context, viewModel, viewLifecycleOwner)
            // Null group ids are skipped; each id is added to the toggle adapter and, if present,
            // the list adapter.
            connectionGroups.forEach { connectionGroup ->
                connectionGroup?.also {
                    groupsViewAdapter.apply {
                        synchronized(this) {
                            getToggleAdapter().addGroup(it)
                            getListAdapter()?.addGroup(it)

                            // Both adapters get a listener on every iteration; the last one
                            // assigned stays, and each one notifies the same groupsViewAdapter.
                            val updateListener = { groupsViewAdapter.notifyGroupsChanged() }

                            getToggleAdapter().onChangeListener = updateListener
                            getListAdapter()?.onChangeListener = updateListener
                        }
                    }
                }
            }

            val columns = groupsViewAdapter.columnCount
            val mode = context.resources.getBoolean(de.talnolor.android.R.bool.haf_connection_group_icon_over_text)
            val showDivider =
                context.resources.getBoolean(de.talnolor.android.R.bool.haf_connection_group_force_dividers)
            val decorationSize = context.resources.getDimensionPixelSize(R.dimen.haf_divider_normal)
            // Example: icon over text with no forced dividers gives 0 bottom space; any other
            // combination uses the divider size.
            val bottomSpace =  if (mode && !showDivider) 0 else decorationSize
            view.findViewById<RecyclerView>(R.id.connection_group_toggle_layout)?.apply {
                layoutManager = GridLayoutManager(this.context, groupsViewAdapter.columnCount)
                adapter = groupsViewAdapter.getToggleAdapter()
                visibility = View.VISIBLE
                val isRtl = AppUtils.isRtl(requireContext())
                addItemDecoration(RecyclerViewDecorations.GridSpacesItemDecoration(columns, bottomSpace, decorationSize, isRtl))
            }
            // Tapping the dimmed background finishes the group selection; bg stays null when the
            // layout lacks that view.
            val bg = view.findViewById<View>(R.id.opts_blackbg)?.apply {
                setOnClickListener { groupsViewAdapter.finish() }
            }

            view.findViewById<RecyclerView>(R.id.connection_group_list_layout)?.apply {
                addItemDecoration(DrawableDividerDecoration(this.context, R.drawable.haf_divider))
                adapter = groupsViewAdapter.getListAdapter()
                // Expanding a toggle is handled by a JoinHandler that gets the list, the
                // background, this fragment and the root view.
                groupsViewAdapter.getToggleAdapter().onExpandListener =
                    JoinHandler(this, bg, this@ConnectionOverviewFragment, view)
            }
        }
        val selectedConnectionGroups = view.findViewById<TextView>(R.id.text_selected_connection_group)
        // Both locals are captured by the observer below and last only for this view instance, so
        // a recreated view starts with them reset.
        var stateObserversAdded = false
        var removeResultObserver: (() -> Unit)? = null
        viewModel.groupSelection.observe(viewLifecycleOwner) { groups ->
            if (groups != null) {
                val mode = connectionListViewModel.mMode
                // The tree is rebuilt only when the selected group id differs from the current
                // root's id; on the first emission mMode is null, so its id is null and the
                // rebuild runs.
                if (mode?.id != groups.groupId) {
                    // Detaches the previous group's observers before new ones are added, so no
                    // callbacks arrive for a group that is no longer shown.
                    for ((key, observer) in connectionListViewModel.mGroupIndexUpdateObservers) {
                        connectionListViewModel.mMainViewModel.getGroupConnections(key).removeObserver(observer)
                    }
                    connectionListViewModel.mGroupIndexUpdateObservers.clear()

                    // Still the old root's id, used to detach the marker observer from the old
                    // group's status.
                    val currentIndex = connectionListViewModel.mMode?.id
                    val previousMarkerObserver = connectionListViewModel.mGroupMarkerUpdateObserver
                    if (currentIndex != null && previousMarkerObserver != null) {
                        connectionListViewModel.mMainViewModel.getGroupStatus(currentIndex).removeObserver(previousMarkerObserver)
                    }

                    connectionListViewModel.mDataVisibilityHelper.clear()

                    // Builds an expanded root whose children are, in order, the config header,
                    // each sub group and the empty placeholder; the visibility list holds the
                    // header, the root and the sub groups but not the placeholder.
                    val root = ConnectionListViewModel.GroupHelper(groups.groupId)
                    root.setExpanded(true)

                    val configHeader = ConnectionListViewModel.GroupHelper(groups.groupId)
                    root.addChild(configHeader)

                    connectionListViewModel.mDataVisibilityHelper.add(configHeader)
                    connectionListViewModel.mNoConnectionWarningHeader = configHeader

                    connectionListViewModel.mDataVisibilityHelper.add(root)

                    for (config in groups.subGroups) {
                        val helper = ConnectionListViewModel.SubGroupHelper(config)
                        connectionListViewModel.mDataVisibilityHelper.add(helper)
                        root.addChild(helper)
                    }

                    val placeholder = ConnectionListViewModel.EmptyGroupHelper(groups.groupId)

                    root.addChild(placeholder)
                    connectionListViewModel.mNoConnectionFoundHeader = placeholder

                    connectionListViewModel.setRootNode(root)

                    // Warning and paging state are independent of the group, so they are observed
                    // once per view.
                    if (!stateObserversAdded) {
                        stateObserversAdded = true
                        connectionListViewModel.mMainViewModel.warningState.observe(
                            connectionListViewModel.mLifecycleOwner
                        ) { connectionListViewModel.onWarningStateChanged(it) }

                        connectionListViewModel.mMainViewModel.pagingState.observe(
                            connectionListViewModel.mLifecycleOwner
                        ) { connectionListViewModel.onPagingStateChanged(it) }
                    }

                    // Stored only after the rebuild, so the next emission compares its group id
                    // against this root.
                    connectionListViewModel.mMode = root

                    val group = groups.groupId
                    // The group's earlier and later buttons: its ConnectionsResult as items (ChangeObserver kind 3).
                    connectionListViewModel.items.clear()
                    connectionListViewModel.items.add(ConnectionListViewModel.GroupHeaderItem(0, group))
                    // Removing the earlier result observer first leaves exactly one ChangeObserver
                    // on connectionsResult.
                    removeResultObserver?.invoke()
                    val resultObserver = ChangeObserver(3, connectionListViewModel, group)
                    viewModel.connectionsResult.observe(viewLifecycleOwner, resultObserver)
                    removeResultObserver = { viewModel.connectionsResult.removeObserver(resultObserver) }

                    // Stored in the map under the group id, so the next rebuild can detach it.
                    val groupObserver = Observer<ConnectionGroupResult> {
                        connectionListViewModel.onGroupConnectionsChanged(group, it)
                    }
                    connectionListViewModel.mGroupIndexUpdateObservers[group] = groupObserver
                    connectionListViewModel.mMainViewModel.getGroupConnections(group).observe(
                        connectionListViewModel.mLifecycleOwner,
                        groupObserver
                    )

                    // Each sub group gets its own observer, stored under its id in the same map.
                    groups.subGroups.forEach { selection ->
                        val currentGroup = selection.id
                        val subGroupObserver = Observer<ConnectionGroupResult> {
                            connectionListViewModel.onGroupConnectionsChanged(currentGroup, it)
                        }
                        connectionListViewModel.mGroupIndexUpdateObservers[currentGroup] = subGroupObserver
                        connectionListViewModel.mMainViewModel.getGroupConnections(currentGroup).observe(
                            connectionListViewModel.mLifecycleOwner,
                            subGroupObserver
                        )
                    }

                    val markerObserver = Observer<Any?> {
                        connectionListViewModel.onGroupStatusChanged(it)
                    }
                    // Kept so the next rebuild can detach it from this group's status.
                    connectionListViewModel.mGroupMarkerUpdateObserver = markerObserver
                    connectionListViewModel.mMainViewModel.getGroupStatus(group).observe(
                        connectionListViewModel.mLifecycleOwner,
                        markerObserver
                    )
                }
                // Runs on every emission, including repeats of the same group: each sub group's
                // expanded state goes to the first visibility helper with a matching id.
                for (item in groups.subGroups) {
                    connectionListViewModel.mDataVisibilityHelper.firstOrNull { dataVisibilityFilter ->
                        dataVisibilityFilter.id == item.id
                    }?.setExpanded(item.expanded)
                }
                // The group name label is shown only when configured.
                if (preferences.getBoolean("OVERVIEW_SHOW_SELECTED_GROUP_NAME", false))
                    selectedConnectionGroups.setTextAndVisibility(groups.name)
                val group = groups.groupId
                // The selected group id becomes a temporary tracking parameter, marked changed and
                // applied by refreshTrm.
                TrmParams.instance.setTempParam("haf_con_cluster", group)
                TrmParams.changed = true

                refreshTrm()
            }
        }

        // Sort controls appear only when configured and more than one sort mode exists.
        if (preferences.getBoolean("OVERVIEW_SHOW_SORT_BUTTONS", false) && viewModel.sortConfiguration.sortModes.size > 1) {
            val buttonsStub = view.findViewById<ViewStub>(R.id.stub_sort_options_layout)
            buttonsStub.isVisible = false
            // An invalid or unknown config value is logged and falls back to MENU.
            val configSortMode = try {
                MainConfig.OverviewSortLayoutMode.valueOf(
                    MainConfig.instance.getString("OVERVIEW_SORT_LAYOUT_MODE", "MENU")
                )
            } catch (e: Exception) {
                Log.e("Config", "Illegal value for OVERVIEW_SORT_LAYOUT_MODE", e)
                MainConfig.OverviewSortLayoutMode.MENU
            }
            // Buttons need BUTTONS mode and no more modes than the configured maximum, 3 by
            // default; 4 modes with the default give the dropdown, as does MENU mode.
            if (configSortMode == MainConfig.OverviewSortLayoutMode.BUTTONS && viewModel.sortConfiguration.sortModes.size <= preferences.getInt(
                    "OVERVIEW_SORT_MAX_BUTTONS_COUNT",
                    3
                )
            ) {
                buttonsStub.layoutResource = de.talnolor.android.R.layout.haf_connection_sort_buttons_layout
                (buttonsStub.inflate() as ConnectionSortButtonsLayout).setViewModel(
                    viewModel, viewLifecycleOwner
                )
            } else {
                buttonsStub.layoutResource = de.talnolor.android.R.layout.haf_connection_sort_dropdown_layout
                (buttonsStub.inflate() as ConnectionSortDropdownLayout).setViewModel(
                    viewModel,
                    viewLifecycleOwner
                )
            }
        }
        val connectionList = view.findViewById<RecyclerView>(R.id.list_connection)?.also {
            it.adapter = connectionListViewModel
        }

        bindProgressView(view.findViewById(R.id.progress_planner_loading), viewModel.loading)
        viewModel.errorEvent.observeEvent(viewLifecycleOwner) {
            showToast(R.string.haf_request_error_message)
        }

        view.findViewById<BufferedSwipeRefreshLayout>(R.id.swipe_refresh).apply {
            setOnRefreshListener(SwipeRefreshHandler(this, this@ConnectionOverviewFragment))
            SwipeRefreshLayoutUtils.setSwipeRefreshColors(this)
            // Swipe stays enabled while loading, or always when configured so.
            viewModel.refreshing.observe(viewLifecycleOwner, Observer { isLoading ->
                isEnabled = isLoading || preferences.isSwipeRefreshAlwaysEnabled()
                // the refresh indicator follows the loading state with a short delay
                pendingRefreshing = isLoading
                // pendingRefreshing is read when the post runs, so if true and then false arrive
                // within 100 ms, both posts set the indicator to false.
                postDelayed({ isRefreshing = pendingRefreshing }, 100L)
                // Screen readers are told whether connections are loading or loaded.
                connectionList?.announceForAccessibility(
                    getString(
                        if (isLoading) R.string.haf_descr_conn_loading
                        else R.string.haf_descr_conn_loaded
                    )
                )
            })
        }

        refreshTrm()

        // Loads only when the view model has no params yet; a recreated view keeps the results
        // already held.
        if (viewModel.requestParams.value == null) {
            viewModel.load(requestParamsLazy.value, offlineLazy.value)
        }

        viewModel.requestParams.value?.also {
            // Only plain first-page searches are recorded: no reconstruction, no paging context
            // and page offset 0.
            if (it.reconstruction != null || it.pagingContext != null || it.pageOffset != 0) {
                return@also
            }

            ConnectionHistory.instance.add(it)
            // The searched start and target are used locations: the location history keeps them (TaskRunner kind 5).
            listOfNotNull(it.start, it.target).forEach { location ->
                TaskRunner(5, de.talnolor.data.history.SmartLocationHistoryStore(), de.talnolor.data.history.HistoryItem(location)).run()
            }
        }
    }


    /** The pause switch was tapped (ClickHandler3 kind 11): its state after the tap is the new pause value. */
    suspend fun onPauseTodayClicked(pauseSwitch: SwitchMaterial) = updatePauseToday(pauseSwitch.isChecked)

    /**
     * The toast text matches the new state; after the background operation the abo is reloaded,
     * unless no abo is loaded.
     */
    private suspend fun updatePauseToday(pauseToday: Boolean) {
        val message = requireContext().getString(
            if (pauseToday) R.string.haf_push_ov_pausetoday else R.string.haf_push_ov_resumetoday
        )
        backgroundTask(PauseTodayOperation(this, pauseToday, message))
        aboViewModel.apply {
            abo.value?.id?.let { aboId ->
                viewModelScope.launch {
                    loadAbo(aboId)
                }
            }
        }
    }

    /**
     * Used by the refresh menu action: starts a new search in the view model and tracks it as a
     * refresh request.
     */
    fun reloadConnections() {
        viewModel.search(true, SmartReviewDatabaseState.POSITIVE)
        Webbug.trackEvent(
            "tripplanner-request-triggered",
            Webbug.Param("type", "refresh")
        )
    }

    // ClickDispatcher: kind 11 selects a tapped connection in the overview's view model.
    fun connectionViewModel(): ConnectionOverviewViewModel = viewModel

    companion object {
        private const val ARGUMENTS_REQUEST_PARAMS = "request_params"
        private const val ARGUMENTS_OFFLINE = "offline"
        private const val ARGUMENTS_HIDE_HEADER = "hide_header"

        /**
         * The argument key which specifies ID of related abo.
         */
        private const val ARGUMENTS_ABO_ID = "de.talnolor.arguments.overview.ABO_ID"

        /**
         * The argument key which specifies whether the "setup interval abo" button should be hidden.
         */
        private const val ARGUMENTS_HIDE_ABO_BUTTON = "de.talnolor.arguments.overview.HIDE_ABO_BUTTON"

        /**
         * Public, unlike the other argument keys, so code outside this class can read the grouping
         * flag.
         */
        const val ARGUMENTS_CONNGROUPING_FLAG = "de.talnolor.planner.overview.enable_groups"

        public const val DEFAULT_INDEX: Int = 0

        /**
         * Serializes the params with toJson(0); passing no abo stores a null id, which makes aboId
         * null and the screen behave as a plain search overview.
         */
        fun createArguments(
            requestParams: ConnectionRequestParams,
            offline: Boolean,
            hideHeader: Boolean,
            abo: IntervalPushAbo?,
            hideAboButton: Boolean,
            enableConnectionGrouping: Boolean
        ): Bundle =
            bundleOf(
                ARGUMENTS_REQUEST_PARAMS to requestParams.toJson(0),
                ARGUMENTS_OFFLINE to offline,
                ARGUMENTS_HIDE_HEADER to hideHeader,
                ARGUMENTS_ABO_ID to abo?.id,
                ARGUMENTS_HIDE_ABO_BUTTON to hideAboButton,
                ARGUMENTS_CONNGROUPING_FLAG to enableConnectionGrouping
            )
    }

}
