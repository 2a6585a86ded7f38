package app.core

import java.io.Serializable

/**
 * Where a location search returns its result: the fragment-result key [requestKey] the result
 * bundle is set under, carrying [resultId] so the receiver can tell its requests apart. It
 * travels in the search fragment's arguments.
 */
class LocationResultCallback(val requestKey: String, val resultId: Serializable?) : Serializable {
    private companion object {
        private const val serialVersionUID = 1L
    }
}
