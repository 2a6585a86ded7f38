package de.rendavia.mticket.ticket;

/** Hears a ticket action run in the background (a transfer): its start and its result or error. */
public interface TicketActionListener {
    void onTransferStarted();

    void showResultMessage(String resultMessage, String errorMessage);
}
