package app.core

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import de.rendavia.mticket.database.DatabaseProvider
import de.rendavia.mticket.model.ticket.BaseTicketMeta
import de.rendavia.mticket.services.sync.tickets.TicketSyncService
import de.rendavia.mticket.store.ticket.TicketDataSource
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The ticket shop's valid tickets for an overview; [update] syncs them with the shop backend first. */
class TicketOverviewViewModel(application: Application) : AndroidViewModel(application) {
    val tickets = MutableLiveData<List<BaseTicketMeta>>(emptyList())

    /** Posts the valid tickets stored on the device, without a sync (the shop's own screens sync them). */
    fun loadStored() {
        val context = getApplication<Application>()
        viewModelScope.launch {
            // Where the shop's store cannot be read, the tickets known so far stay.
            val stored = try {
                withContext(Dispatchers.IO) { TicketDataSource(context, DatabaseProvider.getInstance(context)).tickets }
            } catch (e: Exception) {
                return@launch
            }
            tickets.value = stored
        }
    }

    companion object {
        /** Runs a ticket sync (TicketSyncService) off the main thread, then posts the stored valid tickets. */
        suspend fun update(model: TicketOverviewViewModel) {
            val context = model.getApplication<Application>()
            val stored = withContext(Dispatchers.IO) {
                TicketSyncService.run(context)
                TicketDataSource(context, DatabaseProvider.getInstance(context)).tickets
            }
            model.tickets.postValue(stored)
        }
    }
}
