package de.rendavia.mticket;

/** Hears the product sync's end. */
public interface TickeosLibraryProductSyncEventListener {
    void onProductSyncFailed(int error);

    void onProductSyncFinished();
}
