package de.talnolor.booking.service

import de.talnolor.utils.Result
import io.ktor.client.call.receive
import io.ktor.client.features.ResponseException

/**
 * Wraps the failed response's body, read as a nullable ErrorDto, in a Failure.
 */
internal suspend fun errorResponseCoroutine(
    cause: ResponseException
) = Result.Failure(
    BookingService.ErrorPayload(cause.response.call.receive<ErrorDto?>())
)
