/*
 * Polls the booking service for identity checks and, for driver's licenses and identity cards,
 * picks the card with the latest validUntil. It publishes that card's status as LiveData and
 * caches its token while the check is not final. checkIdentityCard reuses the cached token for its
 * mode or fetches a new one.
 */
package de.talnolor.booking.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import de.talnolor.booking.service.BookingService
import de.talnolor.booking.service.IdentityCardCheckRequestDto
import de.talnolor.booking.service.IdentityCardCheckResultDto
import de.talnolor.booking.service.MobilityProviderApprovalEntryDto
import de.talnolor.utils.Result
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import parser.DateParser
import java.util.concurrent.TimeUnit

class IdNowViewModel(application: Application, val service: BookingService) :
    AndroidViewModel(application) {

    companion object {
        const val DRIVERS_LICENSE_AUTO = "DRIVERS_LICENSE_AUTO"
        const val IDENTITY_CARD_AUTO = "IDENTITY_CARD_AUTO"

        private val UPDATE_INTERVAL = TimeUnit.SECONDS.toMillis(10)

        /**
         * Once a check reaches one of these statuses, currentToken drops its token, so the next
         * checkIdentityCard fetches a fresh one.
         */
        private val FINAL_STATUS_ARRAY =
            arrayOf("SUCCESS", "SUCCESS_DATA_CHANGED", "CANCELED", "FRAUD_SUSPICION_CONFIRMED")
    }

    private val _statusDriversLicense = MutableLiveData<String?>(null)
    val statusDriversLicense: LiveData<String?> = _statusDriversLicense

    private val _statusIdentity = MutableLiveData<String?>(null)
    val statusIdentity: LiveData<String?> = _statusIdentity

    /**
     * Written by the polling loop and read by checkIdentityCard; null means no open check is
     * known.
     */
    private var driversLicenseToken: String? = null
    private var identityToken: String? = null

    fun checkIdentityCard(
        mode: String,
        resultCallback: (String?) -> Unit
    ) {
        viewModelScope.launch {
            // A cached token wins; an unknown mode or a missing token falls through to fetchToken,
            // with the mode as its id.
            resultCallback(
                when (mode) {
                    IDENTITY_CARD_AUTO -> identityToken
                    DRIVERS_LICENSE_AUTO -> driversLicenseToken
                    else -> null
                } ?: fetchToken(mode)
            )
        }
    }

    /**
     * Yields null for any non-Success result, so a failed request reaches the callback as null.
     */
    suspend fun fetchToken(
        id: String
    ) = service.checkIdentityCard(
        id,
        IdentityCardCheckRequestDto(
            listOf(
                MobilityProviderApprovalEntryDto(
                    "stadtmobil_emobil"
                )
            )
        )
    ).run {
        (this as? Result.Success)?.data?.token
    }

    // Token of a check that has not reached a final status yet
    private fun IdentityCardCheckResultDto.currentToken(): String? {
        return if (status !in FINAL_STATUS_ARRAY) {
            token
        } else {
            null
        }
    }

    suspend fun updateLoopCheckIdentityCards() {
        // Loops until its coroutine is cancelled or an exception escapes; each pass waits ten
        // seconds.
        while (true) {
            val result = service.checkIdentityCards()

            // After a failed poll, the previous statuses and tokens stay as they were.
            if (result is Result.Success) {
                val data = result.data
                data.cards?.filter {
                    it.isDriversLicense == true
                }?.maxByOrNull {
                    // A validUntil that does not parse ranks lowest through Long.MIN_VALUE, so any
                    // card with a parsed date wins.
                    DateParser.parse(it.validUntil) ?: Long.MIN_VALUE
                }.also {
                    // Also runs when no card matches or cards is null, which resets the status and
                    // token to null.
                    _statusDriversLicense.postValue(it?.status)
                    driversLicenseToken = it?.currentToken()
                }

                data.cards?.filter {
                    it.isIdentityCard == true
                }?.maxByOrNull {
                    DateParser.parse(it.validUntil) ?: Long.MIN_VALUE
                }.also {
                    _statusIdentity.postValue(it?.status)
                    identityToken = it?.currentToken()
                }
            }
            delay(UPDATE_INTERVAL)
        }
    }
}
