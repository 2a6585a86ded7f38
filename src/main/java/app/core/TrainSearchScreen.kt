package app.core

import androidx.lifecycle.MutableLiveData
import de.talnolor.data.Location
import de.talnolor.data.MatchingJourney

/** The search of trains by name or number. */
open class TrainSearchScreen : TalnolorDialogFragment() {
    /** What is searched: a train's [name], optionally only at [location]. */
    class RequestParams {
        @JvmField var name: String? = null
        @JvmField var location: Location? = null
    }

    @JvmField val requestParams = RequestParams()

    /** Gets [requestParams] on each refresh; the search runs again for them. */
    val searchRequests = MutableLiveData<RequestParams>()

    fun refresh() {
        searchRequests.value = requestParams
    }

    /** Opens the details of the found journey. */
    open fun showJourneyDetails(match: MatchingJourney, instant: Boolean) {
        val details = JourneyDetailsFragment()
        details.journey = match.journey
        AppHelpers.getNavigator(this).open(details, 7)
    }
}
