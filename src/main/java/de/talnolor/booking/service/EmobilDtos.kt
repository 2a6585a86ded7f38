package de.talnolor.booking.service

import app.core.OfferProperties
import kotlinx.serialization.Polymorphic
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** An e-mobility (Casix) vehicle's offer properties: the kind of vehicle, PEDELEC or CAR. */
@Serializable
@SerialName("de.talnolor.spf.service.CasixOfferProperties")
data class CasixOfferProperties(val bookeeType: String? = null) : OfferProperties()

/** An item of an e-mobility order: the offer it books. */
@Serializable
data class EmobilOrderItemResponseDto(val offer: OfferDto? = null)
