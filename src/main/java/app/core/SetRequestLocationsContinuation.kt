/*
 * Applies an origin and destination pair to the view model's request params through an update
 * function that marks locations as set, assigns both, then refreshes.
 */
package app.core

import de.talnolor.data.Location

class SetRequestLocationsContinuation(
        val viewModel: ConnectionViewModel,
        val origin: Location,
        val destination: Location) {

    fun run() {
        viewModel.requestParams.update(RequestLocationsUpdate(origin, destination))
    }
    class RequestLocationsUpdate(val origin: Location, val destination: Location) : (ConnectionRequestParams) -> Unit {
        override fun invoke(params: ConnectionRequestParams) {
            params.locationsSet = true
            params.origin = origin
            params.destination = destination
            // Refresh runs last, so it sees both new locations.
            params.refresh(null, false)
        }
    }
}
