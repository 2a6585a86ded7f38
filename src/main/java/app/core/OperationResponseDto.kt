/*
 * Serializable response with an operation name and parameter list, both null when absent.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.spf.service.OperationResponseDto")
public data class OperationResponseDto(
    val operation: String? = null,
    val parameters: List<OperationParameterDto>? = null,
)
