package de.talnolor.booking.service

import io.ktor.util.reflect.typeInfo

// Type token for receiving a response without a body
val UnitTypeToken = typeInfo<Unit>()
