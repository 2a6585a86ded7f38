package de.talnolor.data

import app.core.data.TariffStopLocation
import java.util.Date

/** A ticket product as the app's ticketing takes it: what it is, its price, validity and places. */
interface TariffProductData {
    fun getProductIdentifier(): String?
    fun getQuantity(): Int
    fun getPrice(): Int
    fun getProductOwnerIdentifier(): String?
    fun getComfortLevelIdentifier(): String?
    fun getCustomerTypeIdentifier(): String?
    fun getTariffLevelIdentifier(): String?
    fun getValidityBegin(): Date?
    fun getTariffZoneIdentifiers(): List<String>?
    fun getPath(): String?
    fun getCurrency(): String?
    fun requiredLibrary(): TalnolorDataTypes.TicketingLibraryType?
    fun getReconstructionKey(): String?
    fun isFlatFare(): Boolean
    fun getStartLocation(): TariffStopLocation?
    fun getViaLocation(): TariffStopLocation?
    fun getDestinationLocation(): TariffStopLocation?
}
