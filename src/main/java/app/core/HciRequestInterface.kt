package app.core

import de.talnolor.hci.model.HCIRequest
import de.talnolor.hci.model.HCIServiceMethod
import de.talnolor.hci.model.HCIServiceRequestFrame
import de.talnolor.utils.HciInterfaceAuthentication
import de.talnolor.utils.HciInterfaceClient
import de.talnolor.utils.HciInterfaceConfiguration

/**
 * Builds HCI requests for the server at [mgateUrl]: each request goes in a frame of the
 * [configuration]'s version and language, authenticated with [accessId] and naming [client].
 * [HciClient.post] sends them.
 */
open class HciRequestInterface(
    val accessId: String,
    val mgateUrl: String,
    val authentication: HciInterfaceAuthentication,
    val configuration: HciInterfaceConfiguration,
    val client: HciInterfaceClient,
) {
    /** The HCI request asking [method] with [request] (a service request object or a JSON object). */
    fun createRequest(request: Any, method: HCIServiceMethod): HCIRequest = HCIRequest(
        ver = configuration.version,
        lang = configuration.language,
        auth = authentication.copy(aid = accessId),
        client = client,
        svcReqL = listOf(HCIServiceRequestFrame(method, request)),
    )
}
