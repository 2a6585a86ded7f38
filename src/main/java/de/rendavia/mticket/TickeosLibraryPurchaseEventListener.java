package de.rendavia.mticket;

/** Hears a purchase end: finished (tickets issued) or interrupted (no answer). */
public interface TickeosLibraryPurchaseEventListener {
    void onPurchaseFinished();

    void onPurchaseInterrupted();
}
