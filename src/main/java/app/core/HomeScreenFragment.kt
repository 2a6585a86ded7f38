/*
 * Shows a home screen as a list of module views supplied by HomeModuleAdapter, and keeps those
 * modules fed with location fixes and periodic refreshes while the screen is resumed. onAttach
 * gets a scoped view model and registers the fragment as its listener; onCreateView builds the
 * list, swipe-to-refresh and edit controls and attaches attachable modules to the child fragment
 * manager. onResume starts a location request, an optional fixed-interval Timer task and a handler
 * callback timed to the minute, and onPause cancels all three. onStart and onStop swap the action
 * bar to a custom header and back when that setting is on.
 */
package app.core

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.MainThread
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.talnolor.home.view.HomeLocationModule.LocationState
import de.talnolor.positioning.GeoPositioning
import de.talnolor.positioning.ILocationServiceListener
import de.talnolor.positioning.LocationServiceFactory
import de.talnolor.positioning.request.LocationServiceRequest
import de.talnolor.spf.R
import de.talnolor.tracking.Webbug
import de.talnolor.ui.view.CustomListView
import de.talnolor.utils.livedata.BindingUtils
import de.talnolor.utils.material.SwipeRefreshLayoutUtils
import java.util.Calendar
import java.util.Date
import java.util.Timer

class HomeScreenFragment : TalnolorDialogFragment(), HomeViewModel.Listener {

    /**
     * Bound to the main looper so RefreshRunnable runs on the UI thread, where it touches module
     * views.
     */
    val handler: Handler = Handler(Looper.getMainLooper())

    var swipeRefreshLayout: SwipeRefreshLayout? = null

    lateinit var viewModel: HomeViewModel

    lateinit var rootView: ViewGroup
    lateinit var adapter: HomeModuleAdapter
    var actionBar: ActionBar? = null
    /**
     * Captured in onStart so onStop can put the action bar's flags back exactly as they were.
     */
    var savedDisplayOptions = 0
    var refreshTimer: Timer? = null
    var refreshRunnable: RefreshRunnable? = null
    var locationRequest: LocationServiceRequest? = null
    /**
     * Bind handle from the location service, -1 meaning not bound; requestLocation binds only
     * while it is negative, and onPause releases it and resets it to -1.
     */
    var locationBindId = -1

    override fun onAttach(context: Context) {
        super.onAttach(context)

        viewModel = provideGlobalScopedAndroidViewModel(HomeViewModel::class.java, "HOME_SCREEN_SCOPE")
        // Removed again in onDetach, so listener callbacks can arrive while no view exists.
        viewModel.listeners.add(this)

        defaultMenuActions = true
        // The edit action is added only when both settings are true; each counts as true when
        // unset.
        if (AppSettings.instance.getBoolean("HOME_SCREEN_EDITABLE", true)
            && AppSettings.instance.getBoolean("HOME_SCREEN_EDITOR_OPEN_VIA_ACTION", true)
        ) {
            addSimpleMenuAction(
                R.string.haf_action_edit_home_screen,
                de.talnolor.android.R.drawable.haf_ic_edit_push,
                0
            ) { startModuleEditor() }
        }
    }

    override fun getTrmItem(): MenuConfig? {
        return MenuConfig(9)
    }

    override fun reloadModules() {
        // Callbacks can arrive before onCreateView or after the view is gone; viewLifecycleOwner
        // throws without a view, and adapter is only set in onCreateView.
        if (isAdded && view != null) {
            val fragmentManager = childFragmentManager
            val lifecycleOwner = viewLifecycleOwner
            for (view in adapter.modules) {
                if (view is AttachableModuleView) {
                    view.attach(fragmentManager, lifecycleOwner)
                }
            }
            // Besides the new location request, this also makes the adapter refresh its items.
            requestLocation()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setTitle(getString(R.string.haf_nav_title_home))

        val context = requireActivity()

        if (AppSettings.instance.getBoolean("HOME_TOOLBAR_SHOW_IMAGE", false)
            && context is AppCompatActivity
        ) {
            actionBar = context.supportActionBar
        }

        rootView =
            inflater.inflate(de.talnolor.android.R.layout.haf_screen_home, container, false) as ViewGroup
        // Module list
        val list = rootView.findViewById<CustomListView>(R.id.home_list)
        adapter = HomeModuleAdapter(context, AppHelpers.getNavigator(this), this)
        list?.setAdapter(adapter)

        // SwipeRefresh
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh)
        swipeRefreshLayout?.apply {
            setOnRefreshListener {
                reloadModules()
                // The spinner is turned off as soon as reloadModules returns, not when modules
                // finish loading.
                swipeRefreshLayout?.isRefreshing = false
            }
            SwipeRefreshLayoutUtils.setSwipeRefreshColors(this)
            isEnabled = AppSettings.instance.isSwipeRefreshEnabled
        }

        val fragmentManager = childFragmentManager
        val lifecycleOwner = viewLifecycleOwner
        // Repeats the attach loop of reloadModules, whose view != null check would fail here
        // because the view is not set until onCreateView returns.
        for (view in adapter.modules) {
            if (view is AttachableModuleView) {
                view.attach(fragmentManager, lifecycleOwner)
            }
        }

        // Disable module editor?
        val editButton = rootView.findViewById<View>(R.id.view_home_module_edit_home_screen)
        // The button is hidden when the editable setting is false; if the layout lacks it, nothing
        // happens.
        if (editButton != null && AppSettings.instance.getBoolean("HOME_SCREEN_EDITABLE", true)) {
            editButton.setOnClickListener(WalkClickListener(this, 2))
            editButton.visibility = View.VISIBLE
        } else editButton?.visibility = View.GONE

        viewModel.modulesUpdated.observe(viewLifecycleOwner, {
            rootView.scrollTo(0, 0)
        })

        val editDescription = rootView.findViewById<TextView>(R.id.view_home_module_edit_home_screen_description)
        BindingUtils.bindText(editDescription, viewLifecycleOwner, viewModel.description)
        BindingUtils.bindVisibleOrGoneOnNull(editDescription, viewLifecycleOwner, viewModel.description)

        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        for (module in adapter.modules) {
            // Modules are destroyed with the view; a null entry in adapter.modules throws here.
            module!!.destroy()
        }
    }

    override fun onDetach() {
        super.onDetach()

        viewModel.listeners.remove(this)
    }

    override fun onPause() {
        super.onPause()
        refreshTimer?.let {
            it.cancel()
        }
        refreshTimer = null

        // The request is cancelled before the bind is released, then both fields are reset so the
        // next requestLocation binds and requests afresh.
        val service = LocationServiceFactory.getLocationService(requireContext())
        locationRequest?.let {
            service.cancelRequest(it)
        }
        service.release(locationBindId)
        locationBindId = -1
        locationRequest = null

        // Drops the pending minute callback; onResume posts a new one through scheduleRefresh.
        refreshRunnable?.let {
            handler.removeCallbacks(it)
        }
    }

    override fun onResume() {
        super.onResume()

        Webbug.trackScreen(requireActivity(), "homescreen-main")
        // The modules bring their content up to date as the screen shows again.
        adapter.resumeModules()

        requestLocation()

        // Prepare refresh timer
        val updateInterval =
            AppSettings.instance.getInt("HOME_MODULE_AUTO_REFRESH_INTERVAL", 0) * 1000L
        if (updateInterval > 0) {
            refreshTimer = Timer()
            // java.util.Timer runs RefreshTimerTask on its own background thread, not on the
            // handler's main thread.
            refreshTimer!!.schedule(
                RefreshTimerTask(this),
                Date(System.currentTimeMillis() + updateInterval),
                updateInterval
            )
        }

        scheduleRefresh()
    }

    override fun onStart() {
        super.onStart()
        actionBar?.let {
            savedDisplayOptions = it.displayOptions
            // Infix calls run left to right: the title flag is cleared from the saved flags, then
            // the custom-view flag is set, keeping all other flags.
            it.displayOptions =
                savedDisplayOptions and ActionBar.DISPLAY_SHOW_TITLE.inv() or ActionBar.DISPLAY_SHOW_CUSTOM
            it.setCustomView(de.talnolor.android.R.layout.haf_homescreen_header)
        }
    }

    override fun onStop() {
        super.onStop()
        actionBar?.let {
            it.setCustomView(null)
            it.displayOptions = savedDisplayOptions
        }
    }

    private fun startModuleEditor() {
        AppHelpers.getNavigator(this).navigateTo(NavigationAction(HomeModuleEditor::class.java))
    }

    // Schedules the next module refresh for the start of the next minute.
    fun scheduleRefresh() {
        // Removing first keeps at most one pending callback when both onResume and RefreshRunnable
        // call this.
        refreshRunnable?.let {
            handler.removeCallbacks(it)
        }
        if (refreshRunnable == null) {
            refreshRunnable = RefreshRunnable()
        }
        // If secondsUntil returns 45, next is 15 and the callback fires 15000 ms later.
        val next = 60 - CalendarDate().secondsUntil(Calendar.SECOND)
        handler.postDelayed(refreshRunnable, next * 1000L)
    }

    @MainThread
    fun requestLocation() {
        val service = LocationServiceFactory.getLocationService(requireContext())

        val timeoutMs =
            AppSettings.instance.getInt("HOME_MODULE_LOCATION_REFRESH_INTERVAL", 0) * 1000

        // Only one request stays active; each call builds a new LocationListener, so firstFix and
        // lastFixTime start over.
        locationRequest?.let {
            service.cancelRequest(it)
        }

        locationRequest = LocationServiceRequest(LocationListener()).setInterval(timeoutMs)

        if (locationBindId < 0) {
            locationBindId = service.bind()
        }
        service.requestLocation(locationRequest)

        adapter.refreshItems()
    }

    inner class RefreshRunnable : Runnable {

        override fun run() {
            // Check for background updates in the home module
            for (view in adapter.modules) {
                if (view is RefreshableModuleView) {
                    view.refresh()
                }
            }
            // Rescheduling from inside run forms a repeating chain that stops only when onPause
            // removes the callback.
            scheduleRefresh()
        }

    }

    inner class LocationListener : ILocationServiceListener {

        /**
         * Stays true until the first location is passed on; error and timeout reports carry its
         * current value.
         */
        var firstFix = true
        var lastFixTime = 0L

        override fun onLocationFound(positioning: GeoPositioning) {
            // Pass on at most one location per second.
            if (System.currentTimeMillis() - lastFixTime > 1000L) {
                adapter.setLocationState(
                    positioning,
                    LocationState.FOUND,
                    firstFix
                )
                firstFix = false
                lastFixTime = System.currentTimeMillis()
            }
        }

        override fun onError(errType: ILocationServiceListener.ErrorType?) {
            // ERR_NOT_AVAILABLE maps to ERROR_NOTFOUND; every other type, null included, maps to
            // ERROR_INACTIVE.
            when (errType) {
                ILocationServiceListener.ErrorType.ERR_NOT_AVAILABLE -> adapter.setLocationState(
                    null,
                    LocationState.ERROR_NOTFOUND,
                    firstFix
                )

                else -> adapter.setLocationState(
                    null,
                    LocationState.ERROR_INACTIVE,
                    firstFix
                )
            }
        }

        override fun onTimeout() {
            adapter.setLocationState(null, LocationState.TIMEOUT, firstFix)
        }
    }

    companion object {

        const val NONE = 0

    }

}
