package de.talnolor.booking.service

import android.content.Context
import app.core.NextbikeOfferProperties
import app.core.OfferProperties
import app.core.OperationResponseDto
import app.core.UsageDto
import app.core.UserAgentInstaller
import de.talnolor.app.MainConfig
import de.talnolor.utils.Result
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.ResponseException
import io.ktor.client.plugins.UserAgent
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.accept
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.Polymorphic
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.polymorphic
import kotlinx.serialization.modules.subclass

/**
 * The mobility booking (xbook) server: a provider's offers, booking one, the operations on the booking's
 * usage (START_USAGE, END_USAGE, CANCEL), the usage's state and the user's identity checks. The server is the setting BOOKING_URL.
 * A failed request gives [Result.Failure] with the server's [ErrorPayload].
 */
class BookingService(context: Context, private val baseUrl: String = MainConfig.instance.getString("BOOKING_URL", "")) {
    val client = HttpClient(OkHttp) {
        install(UserAgent, UserAgentInstaller(context))
        install(ContentNegotiation) { json(format) }
        expectSuccess = true
    }

    fun HttpRequestBuilder.defaultHeaders() {
        accept(ContentType.Application.Json)
        contentType(ContentType.Application.Json)
    }

    /** What the server said about a failed request; null when its answer was no error. */
    data class ErrorPayload(val error: ErrorDto?)

    suspend fun getOffers(provider: String): Result<List<OfferDto>> =
        call { requestCoroutine("${baseUrl}providers/$provider/offers", HttpMethod.Get) }

    suspend fun book(offerId: String): Result<BookingDto> =
        call { requestCoroutine("${baseUrl}bookings", HttpMethod.Post, BookRequestDto(offerId)) }

    /** Asks for [operation] on the booking's usage; the answer names the usage's new state. */
    suspend fun sendOperation(bookingId: String, operation: String): Result<OperationResponseDto> =
        call { requestCoroutine("${baseUrl}bookings/$bookingId/operations", HttpMethod.Post, OperationRequestDto(operation)) }

    suspend fun getUsage(bookingId: String): Result<UsageDto> =
        call { requestCoroutine("${baseUrl}bookings/$bookingId/usage", HttpMethod.Get) }

    /**
     * Starts an identity check of the kind [mode] (IDENTITY_CARD_AUTO, DRIVERS_LICENSE_AUTO); the answer
     * carries the check's token.
     */
    suspend fun checkIdentityCard(mode: String, request: IdentityCardCheckRequestDto): Result<IdentityCardCheckResultDto> =
        call { requestCoroutine("${baseUrl}identity-checks/$mode", HttpMethod.Post, request) }

    /** The user's identity checks and their status. */
    suspend fun checkIdentityCards(): Result<IdentityCardChecksDto> =
        call { requestCoroutine("${baseUrl}identity-checks", HttpMethod.Get) }

    private suspend inline fun <T> call(request: () -> Result<T>): Result<T> = try {
        request()
    } catch (e: ResponseException) {
        errorResponseCoroutine(e)
    }

    companion object {
        /** The booking server's JSON: offer properties and usages name their kind in "type". */
        val format = Json {
            ignoreUnknownKeys = true
            serializersModule = SerializersModule {
                polymorphic(OfferProperties::class) {
                    subclass(NextbikeOfferProperties::class)
                    subclass(CasixOfferProperties::class)
                }
            }
        }
    }
}

/** An error the booking server reports: its code and text. */
@Serializable
data class ErrorDto(val code: String? = null, val message: String? = null)

/** A vehicle a provider offers to book. */
@Serializable
data class OfferDto(
    val id: String,
    val provider: String? = null,
    val vehicleId: String? = null,
    val properties: @Polymorphic OfferProperties? = null,
)

@Serializable
data class BookRequestDto(val offerId: String)

/** A booking made: its id, the order it belongs to, and what the provider adds. */
@Serializable
data class BookingDto(
    val bookingId: String,
    val orderId: String? = null,
    val provider: String? = null,
    val createdAt: String? = null,
)

@Serializable
data class OperationRequestDto(val operation: String)
