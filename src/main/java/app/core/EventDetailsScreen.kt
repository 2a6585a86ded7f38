package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.fragment.app.FragmentManager
import de.talnolor.android.R
import de.talnolor.data.Location
import de.talnolor.ui.events.EventView

/**
 * The details screen of an event: its name, time and place, the map of its place (OnClickHandler kind 1) and a trip
 * there by its start (ClickHandler2 kind 1).
 */
class EventDetailsScreen : TalnolorDialogFragment() {
    /** The event shown. */
    lateinit var shown: Event

    val event: EventInfo get() = object : EventInfo {
        override fun getLocation(): Location = shown.location
        override fun getStartDate(): CalendarDate = CalendarDate(shown.time)
    }

    interface EventInfo {
        fun getLocation(): Location?
        fun getStartDate(): CalendarDate?
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        setTitle(shown.name)
        val context = inflater.context
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(EventView(context).apply { setEvent(shown) })
            addView(Button(context).apply { setText(R.string.haf_show_map); setOnClickListener(OnClickHandler(this@EventDetailsScreen, 1)) })
            addView(Button(context).apply { setText(R.string.haf_history_plan_trip); setOnClickListener(ClickHandler2(this@EventDetailsScreen, 1)) })
        }
    }

    companion object {
        /** Opens the details of the tapped [EventView]'s event. */
        @JvmField
        val openTapped = View.OnClickListener { view ->
            LiveDataUtils.getNavigator(FragmentManager.findFragment(view)).push(EventDetailsScreen().also { it.shown = (view as EventView).event }, 7)
        }
    }
}
