package de.talnolor.hci.model

import de.talnolor.utils.HciInterfaceAuthentication
import de.talnolor.utils.HciInterfaceClient

/**
 * An HCI request as posted to the server: interface version and language, the app's
 * authentication and client, and one frame a service request.
 */
class HCIRequest(
    var ver: String? = null,
    var lang: String? = null,
    var auth: HciInterfaceAuthentication? = null,
    var client: HciInterfaceClient? = null,
    var svcReqL: List<HCIServiceRequestFrame> = emptyList(),
)

/** One service request of an HCI request: its method and its request object. */
class HCIServiceRequestFrame(
    var meth: HCIServiceMethod? = null,
    var req: Any? = null,
)
