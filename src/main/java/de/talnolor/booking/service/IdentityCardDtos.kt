package de.talnolor.booking.service

import kotlinx.serialization.Serializable

/** Asks for an identity check that approves the user for the named mobility providers. */
@Serializable
data class IdentityCardCheckRequestDto(val approvals: List<MobilityProviderApprovalEntryDto>)

/** A mobility provider an identity check is for. */
@Serializable
data class MobilityProviderApprovalEntryDto(val provider: String)

/** An identity check: its token for the check app, its status and what kind of document it checks. */
@Serializable
data class IdentityCardCheckResultDto(
    val token: String? = null,
    val status: String? = null,
    val validUntil: String? = null,
    val isDriversLicense: Boolean? = null,
    val isIdentityCard: Boolean? = null,
)

/** The user's identity checks. */
@Serializable
data class IdentityCardChecksDto(val cards: List<IdentityCardCheckResultDto>? = null)
