package de.rendavia.mticket;

import de.rendavia.mticket.request.HttpResponseStatus;

import java.util.List;

/** Hears the download of ticket metadata (the list of the user's tickets) during a ticket sync. */
public interface TicketMetaListener {
    void onTicketMetaDownloadStarted(int downloadMode);

    void onTicketMetaDownloadFinished(List<String> purchaseIds);

    void onTicketMetaDownloadFailed(HttpResponseStatus status, List<String> purchaseIds);

    void onTicketMetaDownloadStopped();
}
