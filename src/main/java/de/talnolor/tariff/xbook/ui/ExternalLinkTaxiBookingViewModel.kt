package de.talnolor.tariff.xbook.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import app.core.CalendarDate
import app.core.Connection
import app.core.ConnectionRequestParams
import app.core.ConnectionRequestPresenter
import app.core.ConnectionSearch
import app.core.TalnolorTariffHelper
import de.talnolor.utils.livedata.Event
import kotlin.concurrent.thread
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

    /** The date and time of the trip; null means now. */
    val dateTimeData = MutableLiveData<CalendarDate?>(null)

    /** A failed search, with its message. */
    val errorLoadingConnection = MutableLiveData<Event<String>>()

    /** Searches the connection for [params] in the background, then its tariff. */
    fun startConnectionSearch(params: ConnectionRequestParams) {
        loadingConnection.postValue(true)
        thread {
            try {
                val found = ConnectionSearch.search(getApplication(), params)
                connection.postValue(found)
                val info = found?.tariff
                tariff.postValue(info?.let {
                    TalnolorTariffHelper.buildTariffInfo(getApplication(), it.mainLink, it, found)
                })
            } catch (e: Exception) {
                connection.postValue(null)
                tariff.postValue(null)
                errorLoadingConnection.postValue(Event(e.message ?: e.toString()))
            } finally {
                loadingConnection.postValue(false)
            }
        }
    }

    /** Searches instead of the planner's own search, so the trip found here can be booked. */
    inner class BookingCallback : ConnectionRequestPresenter.Callback {
        override fun onSearch(params: ConnectionRequestParams) = startConnectionSearch(params)
    }

    /** The booking link of [tariff]; null while there is none. */
    val externalLink: LiveData<String?> = tariff.map { it?.let(::mapTariffResult) }

    /** Opens [externalLink] in the browser; nothing happens while there is none. */
    fun callExternalLink(activity: android.app.Activity, navigator: app.core.TariffArgs) {
        val link = externalLink.value ?: return
        activity.startActivity(android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(link)))
    }

    companion object {
        /** The web link a tariff result opens; null for tariffs booked in the app or without content. */
        @JvmStatic
        fun mapTariffResult(result: TariffResult): String? =
            result.content?.takeIf { result.type == TariffType.TARIFF_WITH_WEB && it.isNotBlank() }
    }
}
