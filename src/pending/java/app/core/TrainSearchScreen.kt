package app.core

import de.talnolor.data.MatchingJourney

/** The search of trains by name or number. */
open class TrainSearchScreen : TalnolorDialogFragment() {
    /** Opens the details of the found journey. */
    open fun showJourneyDetails(match: MatchingJourney, instant: Boolean) {
        val details = JourneyDetailsFragment()
        details.journey = match.journey
        AppHelpers.getNavigator(this).open(details, 7)
    }
}
