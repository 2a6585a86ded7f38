package app.core

import android.os.Bundle
import androidx.fragment.app.Fragment

/** The arguments a screen hands on to the screen it opens: a copy of its own. */
class ScreenArguments(val bundle: Bundle) {
    companion object {
        @JvmStatic
        fun from(fragment: Fragment) = ScreenArguments(Bundle(fragment.arguments ?: Bundle()))

        // OnClickDispatcher: the location search of a fare search's start (kind 13)
        /** Sets [screen] up as the search [params] ask for; the pick comes back under [requestKey] with [resultId]. */
        @JvmStatic
        fun putRequestParams(screen: LocationSearchFragment, params: LocationSearchParams, requestKey: String, resultId: Int) {
            val configuration = LocationSearchConfiguration()
            configuration.initialText = params.initialText ?: ""
            configuration.hint = params.hint
            configuration.historyRequested = params.showHistory
            configuration.currentPositionRequested = params.showCurrentPosition
            configuration.contactsRequested = params.showContacts
            ViewModelScopes.setupLocationSearch(screen, configuration, requestKey, resultId)
        }
    }
}
