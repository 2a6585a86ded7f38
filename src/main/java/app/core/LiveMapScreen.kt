package app.core

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import de.talnolor.data.TalnolorDataTypes.MapHintType
import de.talnolor.map.screen.MapScreen
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The live map of the vehicles: the map of type "livemap", whose [LiveMapLoader] loads the vehicles
 * of the visible area each time the camera settled and again every [REFRESH_MS] while shown.
 */
class LiveMapScreen : MapScreen("livemap") {
    val screenNavigation: TariffArgs get() = LiveDataUtils.getNavigator(this)

    override val type: String get() = "livemap"

    lateinit var loader: LiveMapLoader
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(de.talnolor.android.R.string.haf_nav_title_ontime)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        loader = LiveMapLoader(requireContext(), mapViewModel)
        mapViewModel.visibleRect.observe(viewLifecycleOwner) { rect -> if (rect != null) load() }
        super.onViewCreated(view, savedInstanceState)
        setUpVehicleFlyout(view)
        setUpTrainPosModeButton(view)
    }

    // A tap on a vehicle opens its flyout (haf.TrainFlyout) over the map; the map's controls hold the
    // button that finds the vehicle again.

    /** The flyout of the vehicle tapped last, or null. */
    var trainFlyout: haf.TrainFlyout? = null
        private set

    private fun setUpVehicleFlyout(view: View) {
        val content = de.talnolor.maps.view.BasicMapContent(view.context).also {
            android.view.LayoutInflater.from(it.context).inflate(de.talnolor.android.map.R.layout.haf_view_livemap_content, it, true)
        }
        (view as android.view.ViewGroup).addView(content, atTop(end = true))
        val tracker = haf.JourneyTracker(mapViewModel)
        mapViewModel.selectedItem.observe(viewLifecycleOwner) { item ->
            val location = item as? de.talnolor.data.Location ?: return@observe
            val vehicle = mapViewModel.journeys.value.orEmpty().values.firstOrNull { it.name == location.name && it.position == location.geoPoint } ?: return@observe
            val journey = de.talnolor.data.Journey(vehicle.name, emptyList(), vehicle.id).also { it.position = vehicle.position }
            val products = haf.ProductStyleProvider(mapViewModel.productSettings.value?.products.orEmpty()) { vehicle.productMask }
            trainFlyout?.detachFromLifecycle(false, false)
            val flyout = haf.TrainFlyout(requireContext(), mapViewModel, mapComponent(), loader.getLiveMap(),
                de.talnolor.maps.NearbyJourneyParams(journey), products, tracker, content)
            trainFlyout = flyout
            this.flyout?.let { flyout.showIn(it, viewLifecycleOwner) }
        }
        // The flyout's route details open the journey's details, its stops and times loaded from the server.
        mapViewModel.routeDetailsJourney.observe(viewLifecycleOwner) { journey ->
            if (journey == null) return@observe
            mapViewModel.routeDetailsJourney.value = null
            screenNavigation.open(JourneyDetailsScreen.load(requireContext(), journey), 7)
        }
    }

    /** Where a button over the map goes on the screen's root (a ConstraintLayout): at the top, at its start or [end]. */
    private fun atTop(end: Boolean) = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
        topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        if (end) endToEnd = ConstraintLayout.LayoutParams.PARENT_ID else startToStart = ConstraintLayout.LayoutParams.PARENT_ID
    }

    /** Loads the vehicles now and then every [REFRESH_MS], in place of a load still running. */
    private fun load() {
        loader.refresh(false)
        loader.requestHelper.job = viewLifecycleOwner.lifecycleScope.launch {
            while (true) {
                val journeys = withContext(Dispatchers.IO) { loader.loadLiveMapData() }.orEmpty()
                // The loading hint the loader set ends with its load.
                if (mapViewModel.mapHint.value?.type == MapHintType.LOADING_INDICATOR) mapViewModel.mapHint.value = null
                mapViewModel.journeys.value = journeys.filterIsInstance<LiveMapJourney>().associateBy { it.id }
                delay(REFRESH_MS)
            }
        }
    }

    // OnClickDispatcher: the train position mode, chosen in a dialog (kind 8)
    val viewModel = LiveMapSettingsModel()

    /** The button that picks the train position mode; it shows the chosen one. */
    private fun setUpTrainPosModeButton(view: View) {
        val button = android.widget.Button(view.context).apply {
            id = de.talnolor.android.map.R.id.button_livemap_trainposmode
            setOnClickListener(OnClickDispatcher(this@LiveMapScreen, 8))
        }
        (view as android.view.ViewGroup).addView(button, atTop(end = false))
        viewModel.trainPositionSettings.observe(viewLifecycleOwner) { settings ->
            button.text = settings?.selectedMode?.let { getTrainPosModeLabel(it) } ?: getString(de.talnolor.android.map.R.string.haf_livemap_trainposmode_title)
        }
    }

    /** The label of the train position [mode]: its string haf_livemap_trainposmode_<mode>, or the mode itself. */
    fun getTrainPosModeLabel(mode: String): String {
        val id = resources.getIdentifier("haf_livemap_trainposmode_" + mode.lowercase(), "string", requireContext().packageName)
        return if (id != 0) getString(id) else mode
    }

    companion object {
        /** How often the shown vehicles are loaded again: the period their positions are asked for. */
        const val REFRESH_MS = 30_000L
    }
}
