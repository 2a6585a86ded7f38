package de.talnolor.tariff.xbook.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import app.core.Connection
import app.core.RequestParamsHolder
import app.core.TariffResult
import app.core.TariffType

/**
 * The taxi booking screen: the trip asked for, the connection found for it, the tariff of that
 * connection and the booking link the tariff leads to.
 */
class ExternalLinkTaxiBookingViewModel(application: Application) : AndroidViewModel(application) {

    /** The trip the user enters. */
    val conReqParams = RequestParamsHolder()

    /** The connection found for [conReqParams]; null before a search or when none was found. */
    val connection = MutableLiveData<Connection?>(null)

    val hasConnection: LiveData<Boolean> = connection.map { it != null }

    /** True while the connection is searched. */
    val loadingConnection = MutableLiveData(false)

    /** The tariff of the connection, which holds the booking link. */
    val tariff = MutableLiveData<TariffResult?>(null)

    /** The booking link of [tariff]; null while there is none. */
    val externalLink: LiveData<String?> = tariff.map { it?.let(::mapTariffResult) }

    companion object {
        /** The web link a tariff result opens; null for tariffs booked in the app or without content. */
        @JvmStatic
        fun mapTariffResult(result: TariffResult): String? =
            result.content?.takeIf { result.type == TariffType.TARIFF_WITH_WEB && it.isNotBlank() }
    }
}
