package app.core.ui.events

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.core.EventsScreen
import app.core.LiveDataUtils
import app.core.MapFragment
import app.core.base.events.EventGroupRepository
import app.core.data.Event
import de.talnolor.android.R
import de.talnolor.ui.events.EventFilterBar
import de.talnolor.ui.events.EventView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The list of events: the filter button names the category shown and opens the
 * category bar ([EventFilterBar]); a category picked there narrows the list. The map button shows
 * the events on the map ([MapFragment]).
 */
class EventsFragment : EventsScreen(), EventFilterBar.CategorySelectListener {
    /** Narrows the events to a category. */
    class EventFilter(@JvmField var events: List<Event> = emptyList()) {
        private var groupId: String? = null

        /** The category shown, or null for all. */
        fun setGroupId(groupId: String?) {
            this.groupId = groupId
        }

        fun getFilteredEvents(): List<Event> = events.filter { groupId == null || it.groupId == groupId }
    }

    /** The list's rows, one [EventView] an event (a tap opens its details), or a text when there are none. */
    class EventAdapter(private val list: LinearLayout) {
        @JvmField var events: List<Event> = emptyList()
        private var emptyText: String = ""

        fun setEmptyText(text: String) {
            emptyText = text
        }

        fun update() {
            list.removeAllViews()
            if (events.isEmpty()) {
                list.addView(TextView(list.context).apply { text = emptyText; setPadding(48, 48, 48, 48) })
            }
            events.forEach { event -> list.addView(EventView(list.context).apply { setEvent(event); setOnClickListener(app.core.EventDetailsScreen.openTapped) }) }
        }
    }

    /** Hands the category picked in the bar on to the list ([EventFilterBar] does the work). */
    class FilterChangeHandler(@JvmField val fragment: EventsFragment) : EventFilterBar.FilterChangeListener

    @JvmField var filterButton: Button? = null
    @JvmField var eventFilter: EventFilter? = null
    lateinit var eventAdapter: EventAdapter
    lateinit var filterBar: EventFilterBar

    override val categoryPicker: View? get() = if (this::filterBar.isInitialized) filterBar else null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.haf_screen_events, container, false)
        filterButton = root.findViewById(R.id.button_events_filter)
        filterButton?.setOnClickListener { showCategorySelection(!categoryPickerVisible) }
        filterBar = root.findViewById(R.id.event_filter_bar)
        filterBar.setCategorySelectListener(this)
        filterBar.setOnFilterChangeListener(FilterChangeHandler(this))
        eventAdapter = EventAdapter(root.findViewById(R.id.list_events))
        root.findViewById<View>(R.id.button_events_map).setOnClickListener {
            LiveDataUtils.getNavigator(this).push(MapFragment.create(), 7)
        }
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showCategorySelection(false)
        EventGroupRepository.getInstance().getConfiguration(requireContext()).observe(viewLifecycleOwner) { filterBar.setEventGroups(it.eventGroups) }
        refreshEvents(true)
    }

    fun showCategorySelection(visible: Boolean) = showCategoryPicker(visible)

    /** Shows the events of the category picked; with [reload], loads them from the server first. */
    fun refreshEvents(reload: Boolean) {
        val filter = eventFilter ?: EventFilter().also { eventFilter = it }
        if (!reload) {
            eventAdapter.events = filter.getFilteredEvents()
            eventAdapter.update()
            return
        }
        viewLifecycleOwner.lifecycleScope.launch {
            filter.events = withContext(Dispatchers.IO) { EventGroupRepository.getInstance().loadEvents() }
            eventAdapter.setEmptyText(getString(R.string.haf_events_none))
            refreshEvents(false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.haf_nav_title_events)
    }
}
