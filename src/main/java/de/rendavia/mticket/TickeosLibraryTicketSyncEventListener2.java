package de.rendavia.mticket;

import de.rendavia.mticket.request.HttpResponseStatus;

/** Hears the ticket sync's end. */
public interface TickeosLibraryTicketSyncEventListener2 extends TicketMetaListener {
    void onTicketSyncFailed(HttpResponseStatus status);

    void onTicketSyncFinished(boolean changed);
}
