/*
 * Builds the HCI request that shares a location. The request carries a server-side action with
 * forwarding off, an optional time and date, the location converted to HCI form, and a single
 * export mode. The filled request goes to the inherited `createRequest` with the SHARE_LOCATION
 * method.
 */
package app.core

import de.talnolor.data.Location
import de.talnolor.hci.model.HCIRequest
import de.talnolor.hci.model.HCIServiceMethod
import de.talnolor.hci.model.HCIServiceRequest_ShareLocation
import de.talnolor.hci.model.HCIShareLocationAction
import de.talnolor.utils.HciInterfaceAuthentication
import de.talnolor.utils.HciInterfaceClient
import de.talnolor.utils.HciInterfaceConfiguration

class ShareLocationInterface(
    version: String,
    language: String,
    authentication: HciInterfaceAuthentication,
    configuration: HciInterfaceConfiguration,
    client: HciInterfaceClient
) : ShareInterface(version, language, authentication, configuration, client) {
    
    fun createShareLocationRequest(location: Location, time: ClockTime?, exportMode: ExportMode
    ): HCIRequest {
        val shareLocation = HCIServiceRequest_ShareLocation().apply {
            act = HCIShareLocationAction.SRV
            frwd = false
            // With a null `time`, both the time and date fields stay null; otherwise both are
            // formatted from the same ClockTime.
            this.time = time?.let { EnumSerializers.formatTime(it, true) }
            date = time?.let { EnumSerializers.formatDate(it) }
            loc = SerializationHelper.toHciLocation(location)
            // The modes list always holds exactly one entry, converted from `exportMode`.
            modes = CollectionUtils.listOf(ShareInterface.toHciExportMode(exportMode))
        }
        return createRequest(shareLocation, HCIServiceMethod.SHARE_LOCATION)
    }

    /**
     * Each interface instance creates its own `ShareLocationTypes` when it is constructed.
     */
    val shareLocationTypes = ShareLocationTypes()

}
