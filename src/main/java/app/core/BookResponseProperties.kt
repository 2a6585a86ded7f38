/*
 * Open serializable base type without members, registered for kotlinx.serialization under a fixed
 * serial name.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.spf.service.BookResponseProperties")
open class BookResponseProperties
