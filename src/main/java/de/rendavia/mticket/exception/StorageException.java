package de.rendavia.mticket.exception;

/** A stored value of the shop could not be read. */
public class StorageException extends RuntimeException {
    public StorageException(String message) {
        super(message);
    }
}
