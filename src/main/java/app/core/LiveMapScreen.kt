package app.core

import android.os.Bundle
import android.view.View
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
class LiveMapScreen : MapScreen() {
    val screenNavigation: TariffArgs get() = LiveDataUtils.getNavigator(this)

    override val type: String get() = "livemap"

    lateinit var loader: LiveMapLoader
        private set

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        loader = LiveMapLoader(requireContext(), mapViewModel)
        mapViewModel.visibleRect.observe(viewLifecycleOwner) { rect -> if (rect != null) load() }
        super.onViewCreated(view, savedInstanceState)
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

    companion object {
        /** How often the shown vehicles are loaded again: the period their positions are asked for. */
        const val REFRESH_MS = 30_000L
    }
}
