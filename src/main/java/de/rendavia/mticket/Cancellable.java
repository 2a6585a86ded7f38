package de.rendavia.mticket;

/** Work that can be called off; long-running steps ask this before they go on. */
public interface Cancellable {
    boolean isCancelled();
}
