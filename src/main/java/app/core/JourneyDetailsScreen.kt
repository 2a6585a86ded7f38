package app.core

import android.os.Bundle
import android.view.View
import androidx.lifecycle.MutableLiveData
import de.talnolor.data.Journey

/** The details of one given journey, such as that of a section tapped in a connection. */
class JourneyDetailsScreen : JourneyDetailsFragment() {
    private val shownJourney = MutableLiveData<Journey?>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeJourney(shownJourney)
    }

    companion object {
        /** The screen for [journey], or for [section]'s journey when none is given. */
        @JvmStatic
        fun create(section: PublicSection?, journey: Journey?): JourneyDetailsScreen =
            JourneyDetailsScreen().also { it.shownJourney.value = journey ?: section?.getJourney() }

        /** The screen for [journey] at once, then for its details from the server when it has an id there. */
        @JvmStatic
        fun load(context: android.content.Context, journey: Journey): JourneyDetailsScreen {
            val screen = create(null, journey)
            val id = journey.id ?: return screen
            val appContext = context.applicationContext
            Thread { runCatching { JourneySearch.details(appContext, id) }.onSuccess { screen.shownJourney.postValue(it) } }.start()
            return screen
        }

        // CallbackAdapter: the details of a loaded journey, opened at [stop].
        @JvmStatic
        fun newInstance(journey: JourneyResult, stop: de.talnolor.data.Stop?): JourneyDetailsScreen = create(journey, null)
    }
}
