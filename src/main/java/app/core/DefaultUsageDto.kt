/*
 * Serializable usage record extending UsageDto. Every property is nullable with a null default, so
 * absent fields decode as null. The SerialName sets the name that identifies this subtype when
 * serialized.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.spf.service.DefaultUsageDto")
data class DefaultUsageDto(
    override val createdAt: String? = null,
    val modifiedAt: String? = null,
    override val orderId: String? = null,
    val bookingId: String? = null,
    override val customerUid: String? = null,
    override val provider: String? = null,
    val operations: List<OperationDto>? = null,
    val stateTimestamp: String? = null,
    override val state: UsageState? = null,
    override val descriptor: DescriptorWrapper<DescriptorPayload>? = null
) : UsageDto()
