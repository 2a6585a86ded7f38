/*
 * Builds an HCI request for a one-field location search from a search string and, optionally, a
 * position with an accuracy. The request object is filled in here and passed to the inherited
 * `createRequest` with the ONE_FIELD_SEARCH method. Requests with a null search string are
 * rejected before anything is built.
 */
package app.core

import de.talnolor.data.GeoPoint
import de.talnolor.hci.model.HCICoord
import de.talnolor.hci.model.HCIRequest
import de.talnolor.hci.model.HCIServiceMethod
import de.talnolor.hci.model.HCIServiceRequest_OneFieldSearch
import de.talnolor.utils.HciInterfaceAuthentication
import de.talnolor.utils.HciInterfaceClient
import de.talnolor.utils.HciInterfaceConfiguration

class OneFieldSearchInterface(
    accessId: String,
    mgateUrl: String,
    authentication: HciInterfaceAuthentication,
    configuration: HciInterfaceConfiguration,
    client: HciInterfaceClient
) : HciRequestInterface(accessId, mgateUrl, authentication, configuration, client) {
    fun createOneFieldSearchRequest(
        searchString: String?, location: GeoPoint?, maxAcc: Int?
    ): HCIRequest {
        if (searchString == null) {
            throw IllegalArgumentException("parameter may not be null")
        }

        val oneFieldSearch = HCIServiceRequest_OneFieldSearch()
        oneFieldSearch.input = searchString
        // `maxLoc` is always 2 here, whatever the caller passes.
        oneFieldSearch.maxLoc = 2

        // A position is added only when a location is given. It uses longitude as x and latitude
        // as y in E6 units, so latitude 52.5 becomes 52500000. `acc` may stay null.
        location?.let {
            oneFieldSearch.pos = HCICoord().apply {
                x = it.longitudeE6
                y = it.latitudeE6
                acc = maxAcc
            }
        }

        return createRequest(oneFieldSearch, HCIServiceMethod.ONE_FIELD_SEARCH)
    }
}
