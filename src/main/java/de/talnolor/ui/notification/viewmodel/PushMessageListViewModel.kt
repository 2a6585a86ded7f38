package de.talnolor.ui.notification.viewmodel

import android.app.Application
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import app.core.Connection
import app.core.ConnectionRequestParams
import app.core.IntentExtras
import app.core.PushAboRepository
import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.GeoPoint
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.Journey
import de.talnolor.data.JourneyPushAbo
import de.talnolor.data.Location
import de.talnolor.data.push.PushDatabase

/**
 * The push message list of one subscription (its id comes in the arguments under
 * "...PushMessageListScreen.aboId"): the subscription's header, its messages and where its
 * buttons lead. The subscription is the one the app keeps under that id (or one handed in with
 * [setAbo]); its messages are handed in with [setMessages].
 */
class PushMessageListViewModel(application: Application, arguments: Bundle?) : AndroidViewModel(application) {

    sealed class NavigationEvent {
        class ExpandRequest(val buttonClicked: Connection, val mainConfig: ConnectionRequestParams?) : NavigationEvent()

        class WalkRequest(val journey: Journey, val legIndex: Int, val journeyVias: List<Location>,
                          val polymarks: List<GeoPoint>, val polylines: List<List<GeoPoint>>) : NavigationEvent()
    }

    val aboId: String? = arguments?.getString("de.talnolor.ui.notification.screen.PushMessageListScreen.aboId")

    private val abo = MutableLiveData<IntentExtras?>(PushAboRepository.getInstance().getById(aboId))
    private val _navigationEvents = MutableLiveData<NavigationEvent?>()
    private val _messages = MutableLiveData<List<CharSequence>>(emptyList())

    /** The screen to open next; the screen observes it once. */
    val navigationEvents: LiveData<NavigationEvent?> get() = _navigationEvents
    val messages: LiveData<List<CharSequence>> get() = _messages

    init {
        // The messages the push database keeps for the subscription, oldest first.
        aboId?.let { id -> setMessages(PushDatabase.getInstance(application).getEvents(id).map { it.text }) }
    }

    val departureText: LiveData<CharSequence?> = abo.map { endpoints(it)?.first }
    val arrivalText: LiveData<CharSequence?> = abo.map { endpoints(it)?.second }
    val headerDescription: LiveData<String?> = abo.map { describe(it) }
    val subscriptionIcon: LiveData<Drawable> = abo.map {
        ContextCompat.getDrawable(application, if (it is IntervalPushAbo) android.R.drawable.ic_menu_recent_history else android.R.drawable.ic_popup_reminder)!!
    }

    /** The daily time window of an interval subscription. */
    val subText: LiveData<CharSequence?> = abo.map { if (it is IntervalPushAbo) "${it.begin} – ${it.end}" else null }
    val subTextVisible: LiveData<Boolean> = subText.map { !it.isNullOrEmpty() }

    val flagDescription = MutableLiveData<CharSequence?>()
    val flagDescriptionVisible: LiveData<Boolean> = flagDescription.map { !it.isNullOrEmpty() }
    val optionsDescription = MutableLiveData<CharSequence?>()
    val optionsDescriptionVisible: LiveData<Boolean> = optionsDescription.map { !it.isNullOrEmpty() }
    val statusText = MutableLiveData<CharSequence?>()
    val statusVisible: LiveData<Boolean> = statusText.map { !it.isNullOrEmpty() }

    val emptyVisible: LiveData<Boolean> = _messages.map { it.isEmpty() }
    val detailsVisible: LiveData<Boolean> = abo.map { it is ConnectionPushAbo }
    val alternativesVisible: LiveData<Boolean> = abo.map { it is JourneyPushAbo }
    val dividerVisible: LiveData<Boolean> get() = detailsVisible

    /** The subscription shown; null once it is gone (ObserverDispatch kind 14 of the screen). */
    val subscription: LiveData<IntentExtras?> get() = abo

    fun setAbo(abo: IntentExtras?) {
        this.abo.value = abo
    }

    fun setMessages(messages: List<CharSequence>) {
        _messages.value = messages
    }

    /** Opens the subscribed connection's details. */
    fun onExpandClick() {
        val a = abo.value as? ConnectionPushAbo ?: return
        _navigationEvents.value = NavigationEvent.ExpandRequest(a.connection, a.requestParams)
    }

    /** Shows the subscribed journey on the map. */
    fun onWalkClick() {
        val a = abo.value as? JourneyPushAbo ?: return
        val points = a.journey.stops.mapNotNull { it.location.geoPoint }
        _navigationEvents.value = NavigationEvent.WalkRequest(a.journey, 0, emptyList(), points, listOf(points))
    }

    /** Remembers how many messages of the subscription have been seen. */
    fun updateAboState(context: Context) {
        val id = aboId ?: return
        context.getSharedPreferences("push_messages_seen", Context.MODE_PRIVATE).edit()
            .putInt(id, _messages.value.orEmpty().size).apply()
    }

    companion object {
        /** The subscription's trip as one line, "departure – arrival"; null for other kinds. */
        @JvmStatic
        fun describe(abo: IntentExtras?): String? = endpoints(abo)?.let { "${it.first} – ${it.second}" }

        private fun endpoints(abo: IntentExtras?): Pair<CharSequence, CharSequence>? = when (abo) {
            is ConnectionPushAbo -> abo.connection.departure().location.name to abo.connection.arrival().location.name
            is IntervalPushAbo -> (abo.requestParams.start?.name ?: "") to (abo.requestParams.target?.name ?: "")
            is JourneyPushAbo -> abo.journey.name to (abo.journey.stops.lastOrNull()?.location?.name ?: "")
            else -> null
        }
    }
}
