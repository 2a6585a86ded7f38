package de.talnolor.booking.service

import io.ktor.client.call.TypeBase

// Type token for receiving a response without a body
class UnitTypeToken: TypeBase<Unit>()
