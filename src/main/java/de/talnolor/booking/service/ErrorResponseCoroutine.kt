/*
 * Wraps a failed response's body, read as a nullable ErrorDto, in a Result.Failure error payload.
 */
package de.talnolor.booking.service

import de.talnolor.utils.Result
import io.ktor.client.call.body
import io.ktor.client.plugins.ResponseException

internal suspend fun errorResponseCoroutine(
    cause: ResponseException
) = Result.Failure(
    BookingService.ErrorPayload(cause.response.call.body<ErrorDto?>())
)
