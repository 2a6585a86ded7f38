package app.core

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.core.base.events.EventGroupRepository
import de.talnolor.map.screen.MapScreen
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.LocationParams
import de.talnolor.maps.data.MapData
import de.talnolor.ui.events.EventView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The events on the map: a marker at each event's place, and below the map the list of
 * the events ([EventOverviewHolder]), both kept up to date by [EventOverviewUpdater].
 */
class MapFragment : MapScreen() {
    /** The events shown: as one map item of their places, and as a list. */
    class EventsViewModel : ViewModel() {
        val events = MutableLiveData<MapData?>(null)
        val eventList = MutableLiveData<List<Event>>()

        /** Loads the events from the events server; the map item is set before the list. */
        fun load(owner: MapFragment) {
            owner.viewLifecycleOwner.lifecycleScope.launch {
                val list = withContext(Dispatchers.IO) { EventGroupRepository.getInstance().loadEvents() }
                events.value = MapData(listOf(list.map { LocationParams(it.location) }))
                eventList.value = list
            }
        }
    }

    override val type: String get() = "events"

    /** The overview screen made on the first events, or null. */
    var eventOverviewFragment: EventOverviewMapScreen? = null

    /** The events' map item on the map, or null. */
    var addedItem: MapData? = null

    fun mapViewModel(): MapViewModel = mapViewModel

    fun eventsModel(): EventsViewModel = ViewModelProvider(this)[EventsViewModel::class.java]

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(de.talnolor.android.R.string.haf_nav_title_events)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = LinearLayout(view.context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(android.graphics.Color.WHITE)
        }
        (view as ViewGroup).addView(list, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        val holder = EventOverviewHolder(list)
        val updater = EventOverviewUpdater(holder, this)
        eventsModel().eventList.observe(viewLifecycleOwner) { updater(it) }
        eventsModel().load(this)
    }

    companion object {
        @JvmStatic
        fun create() = MapFragment().also { it.arguments = createArguments("events", null, 0) }
    }
}

/** The list of events below the events' map: one [EventView] an event, a tap opens its details. */
class EventOverviewHolder(private val list: LinearLayout) {
    var events: List<Event> = emptyList()

    fun update() {
        list.removeAllViews()
        events.forEach { event -> list.addView(EventView(list.context).apply { setEvent(event); setEllipsizeLines(true); setOnClickListener(EventDetailsScreen.openTapped) }) }
    }
}

/** The map of an overview of events, made for the events' map with its arguments. */
class EventOverviewMapScreen : MapScreen()

/** Whether a feature of the app is on: a map configuration of its name is shipped. */
object EventsCheck {
    @JvmStatic
    fun isEnabled(context: android.content.Context, key: String): Boolean = MapConfigurations.hasConfiguration(context, key)
}
