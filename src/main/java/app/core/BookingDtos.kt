package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A usage of a booked vehicle as the booking server reports it; the server names the kind in "type". */
@Serializable
sealed class UsageDto {
    abstract val createdAt: String?
    abstract val orderId: String?
    abstract val customerUid: String?
    abstract val provider: String?
    abstract val state: UsageState?
    abstract val descriptor: DescriptorWrapper<DescriptorPayload>?
}

/** An operation done on a usage (START_USAGE, END_USAGE, CANCEL...) and when. */
@Serializable
@SerialName("de.talnolor.spf.service.OperationDto")
data class OperationDto(val operation: String? = null, val timestamp: String? = null)

/** A value an operation's answer carries (the new usage state, say). */
@Serializable
@SerialName("de.talnolor.spf.service.OperationParameterDto")
data class OperationParameterDto(val name: String? = null, val value: String? = null)

/** Describes what a usage is of. */
@Serializable
data class DescriptorWrapper<T>(val payload: T? = null)

/** The vehicle a usage is of. */
@Serializable
@SerialName("de.talnolor.spf.service.DescriptorPayload")
data class DescriptorPayload(val vehicleId: String? = null, val vehicleName: String? = null)
