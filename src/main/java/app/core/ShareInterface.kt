package app.core

import de.talnolor.hci.model.HCIExportMode
import de.talnolor.hci.model.HCIRequest
import de.talnolor.hci.model.HCIServiceMethod
import de.talnolor.hci.model.HCIServiceRequestFrame
import de.talnolor.utils.HciInterfaceAuthentication
import de.talnolor.utils.HciInterfaceClient
import de.talnolor.utils.HciInterfaceConfiguration

/**
 * Builds the HCI requests of sharing: frames in the given interface [version] and [language]
 * (which win over the [configuration]'s), with [authentication] and [client].
 */
open class ShareInterface(
    val version: String,
    val language: String,
    val authentication: HciInterfaceAuthentication,
    val configuration: HciInterfaceConfiguration,
    val client: HciInterfaceClient,
) {
    /** The HCI request asking [method] with [request]. */
    fun createRequest(request: Any, method: HCIServiceMethod): HCIRequest = HCIRequest(
        ver = version,
        lang = language,
        auth = authentication,
        client = client,
        svcReqL = listOf(HCIServiceRequestFrame(method, request)),
    )

    companion object {
        /** The HCI export mode of [mode]. */
        @JvmStatic
        fun toHciExportMode(mode: ExportMode): HCIExportMode = when (mode) {
            ExportMode.LINK -> HCIExportMode.LINK
            ExportMode.TEXT -> HCIExportMode.TEXT
            ExportMode.CALENDAR -> HCIExportMode.ICS
        }
    }
}
