/*
 * Sends a request through the service's client with its default headers and wraps the body,
 * decoded as T, in Result.Success. Errors from the request or decoding are not caught here.
 */
package de.talnolor.booking.service

import de.talnolor.utils.Result
import io.ktor.client.call.body
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.HttpMethod

internal suspend inline fun <reified T> BookingService.requestCoroutine(
    url: String,
    method: HttpMethod,
    requestBody: Any? = null
): Result<T> {
        val response = client.request {
                this.url(url)
                this.method = method
                defaultHeaders()
                // A body is set only when one is given.
                requestBody?.also { setBody(it) }
            }.body<T>()

    return Result.Success(response)
}
