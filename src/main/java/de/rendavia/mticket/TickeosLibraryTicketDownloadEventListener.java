package de.rendavia.mticket;

/** Hears the download of single tickets (their templates). */
public interface TickeosLibraryTicketDownloadEventListener {
    void onTicketDownloadStarted(String purchaseId);

    void onTicketDownloadFinished(String purchaseId);

    void onTicketDownloadFailed(String purchaseId, int error);

    void onAllTicketDownloadsFinished();
}
