/*
 * Builds a taxi booking screen from a layout with start and destination fields, a date-time
 * planner, a map preview and a book button, bound to an ExternalLinkTaxiBookingViewModel. The view
 * model, a ConnectionRequestViewModel and a ConnectionRequestPresenter are created lazily, because
 * requireActivity and requireContext throw before the fragment is attached. Reading presenter for
 * the first time wires the view model's BookingCallback and starts it, and onPermissionsResult
 * forces that first read. Link, tariff, loading, error and request-parameter changes are observed
 * with viewLifecycleOwner, so those observers stop when the view is destroyed.
 */
package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.map.screen.MapScreen
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.tariff.xbook.ui.ExternalLinkTaxiBookingViewModel
import de.talnolor.utils.livedata.BindingUtils
import de.talnolor.utils.livedata.observeEvent

class TaxiBookingFragment : ExternalLinkTaxiBookingScreen() {

    var navigation: RouteSummary? = null
    var planner: DateTimeInput? = null
    /**
     * Set only when the layout contains the map preview container; otherwise it stays null.
     */
    var mapViewModel: MapViewModel? = null
    /**
     * Resolved from the store that ViewModelScopes returns for this fragment's scope. The first
     * read must come after the fragment is attached.
     */
    val viewModelLazy = TalnolorTariffHelper.createSafeLazy {
        val store = ViewModelScopes.getViewModelStore(
            requireActivity(),
            this@TaxiBookingFragment,
            ViewModelScopes.getScope(this@TaxiBookingFragment)
        )
        ViewModelProvider(
            store,
            ScreenViewModelFactory(requireActivity().application, getFactoryParams())
        ).get(ExternalLinkTaxiBookingViewModel::class.java)
    }
    /**
     * Any earlier request is cancelled before onShow starts a new one.
     */
    var locationRequest: CurrentLocationHandler? = null
    var connection: Connection? = null
    val contextLazy =
        TalnolorTariffHelper.createSafeLazy { ConnectionRequestViewModel(requireContext()) }
    override val viewModel: ExternalLinkTaxiBookingViewModel
        get() = viewModelLazy.value
    /**
     * The first access constructs the presenter with the view model's request parameters and
     * starts it. Later accesses reuse the same instance.
     */
    val presenter = TalnolorTariffHelper.createSafeLazy {
        ConnectionRequestPresenter(
            contextLazy.value,
            this@TaxiBookingFragment,
            MainConfig.InputMode.ANY_INPUT,
            this@TaxiBookingFragment.requireActivity(),
            this@TaxiBookingFragment.provideTalnolorViewNavigation(),
            viewModel.conReqParams,
        ).apply {
            callback = viewModel.BookingCallback()
            start()
        }
    }

    override fun onPermissionsResult(result: MutableMap<String, Boolean>) {
        presenter.value.handlePermissionsResult(result)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Marks this screen as one that requests permissions; the results come back through
        // onPermissionsResult.
        requestsPermissions = true
    }

    override fun createBookingView(inflater: LayoutInflater, menuViewGroup: ConstraintLayout): View {
        val view = inflater.inflate(R.layout.haf_screen_taxibooking, menuViewGroup, false)

        // The planner shares dateTimeData with the view model and keeps its value, because
        // autoReset is false.
        planner = DateTimeInput(
            DateTimeInput.Builder(
                requireContext()
            ).apply {
                fragment = this@TaxiBookingFragment
                interactive = true
                dateTimeData = viewModel.dateTimeData
                storage = StorageUtils()
            }
        ).apply {
            interactive = true
            autoReset = false
        }

        val start = view.findViewById<TextView>(R.id.text_input_start)
        // Start and destination use the same listener class and differ only in their index.
        start?.setOnClickListener(ExpandClickListener(this, 10))

        val destination = view.findViewById<TextView>(R.id.text_input_destination)
        destination?.setOnClickListener(ExpandClickListener(this, 15))

        view.findViewById<ViewGroup>(de.talnolor.spf.R.id.map_preview_container).run {
            // Without a preview container, no map preview or MapViewModel is created.
            if (this == null) return@run
            // Hides the preview's contents from accessibility services.
            ViewCompat.setImportantForAccessibility(
                this,
                ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
            )
            val mapViewScreen = MapScreen.forType("preview")
            val mapViewModel = MapViewModel.forScreen(requireActivity(), mapViewScreen, null)
            mapViewModel.previewMode.postToMainThread(true)
            this@TaxiBookingFragment.mapViewModel = mapViewModel
            // No back-stack entry is added, so Back does not remove the preview. The commit is
            // allowed even after state has been saved.
            childFragmentManager.beginTransaction()
                .disallowAddToBackStack()
                .replace(de.talnolor.spf.R.id.map_preview_container, mapViewScreen)
                .commitAllowingStateLoss()
        }
        viewModel.externalLink.observe(
            viewLifecycleOwner,
            LambdaObserver(26, OnExternalLinkChanged(this, start, destination, view))
        )

        // Duration, distance and the background travel-info layout are visible only while a
        // connection exists.
        bindVisibility(view.findViewById<View>(de.talnolor.spf.R.id.text_connection_duration), viewModel.hasConnection)
        bindVisibility(view.findViewById<View>(de.talnolor.spf.R.id.text_connection_distance), viewModel.hasConnection)
        bindVisibility(
            view.findViewById<View>(R.id.layout_background_connection_travel_infos),
            viewModel.hasConnection
        )
        viewModel.tariff.observe(viewLifecycleOwner, LambdaObserver(27, OnTariffChanged(view, this)))
        view.findViewById<Button>(de.talnolor.spf.R.id.button_book).run {
            setOnClickListener(ClickHandler2(this@TaxiBookingFragment, 13))
            // Booking is enabled only while a connection exists.
            BindingUtils.bindEnabled(this, viewLifecycleOwner, viewModel.hasConnection)
        }
        // A non-cancelable progress dialog is shown and hidden by OnLoadingChanged. It is
        // dismissed when the view lifecycle ends, so it is not left showing after the view is
        // gone.
        val dialog =
            AlertDialog.Builder(requireContext()).setCancelable(false).setView(ProgressBar(requireContext()))
                .create()

        viewModel.loadingConnection.observe(viewLifecycleOwner, LambdaObserver(27, OnLoadingChanged(dialog)))
        viewLifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                dialog.dismiss()
            }
        })

        // Load errors arrive as one-shot events, so each is handled once.
        viewModel.errorLoadingConnection.observeEvent(
            viewLifecycleOwner,
            observer = FragmentEventHandler(this, 12)
        )

        viewModel.conReqParams.liveData.observe(
            viewLifecycleOwner,
            LambdaObserver(27, OnConReqParamsChanged(this))
        )
        return view
    }

    override fun onShow() {
        planner?.refresh()
        arguments?.run {
            // The flag is removed after use, so later onShow calls do not start another position
            // request. Any pending request is cancelled before the new one starts.
            if (getBoolean("useCurrentPosition")) {
                val callback = PositionCallback(this@TaxiBookingFragment, 0)
                locationRequest?.cancel()
                locationRequest = CurrentLocationHandler(requireContext(), callback, 100).apply {
                    requestLocation()
                }
                planner?.setDate(CalendarDate(0).apply { truncate(5) })
                remove("useCurrentPosition")
            }
        }
    }

    /**
     * Nothing to reset on this screen.
     */
    override fun onReset() {}

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
