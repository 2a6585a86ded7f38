/*
 * Open serializable base that subclasses extend with their own offer fields.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.spf.service.OfferProperties")
open class OfferProperties
